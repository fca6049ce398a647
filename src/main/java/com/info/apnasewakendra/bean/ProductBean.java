/*
 * Holds one product: a numeric id plus name, price and image name stored as text. Any arithmetic
 * on the price must parse the string first.
 */
package com.info.apnasewakendra.bean;

public class ProductBean {

	int id;
	String productName;
	String productPrice;
	String productImageName;

	public ProductBean(int id, String productName, String productPrice, String productImageName) {
		this.id = id;
		this.productName = productName;
		this.productPrice = productPrice;
		this.productImageName = productImageName;
	}

	public int getId() {
		return id;
	}

	public String getProductName() {
		return productName;
	}

	public String getProductPrice() {
		return productPrice;
	}

	public String getProductImageName() {
		return productImageName;
	}
}
