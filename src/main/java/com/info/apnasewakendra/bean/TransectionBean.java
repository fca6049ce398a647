/*
 * Carries one transaction row as six strings: id, vendor name, mobile number, price, status and
 * date. Values are filled by the six-argument constructor or the setters and are read back
 * unchanged.
 */
package com.info.apnasewakendra.bean;

public class TransectionBean {

	String trasId;
	String tranVenderName;
	String tranMobileNo;
	/**
	 * Price and date are kept as text; nothing here parses or checks their format, so callers must
	 * convert them.
	 */
	String tranPrice;
	String tranStutas;
	String tranDate;

	public TransectionBean() {

	}

	/**
	 * Arguments are assigned in declaration order, matching the field list above.
	 */
	public TransectionBean(String trasId, String tranVenderName,
			String tranMobileNo, String tranPrice, String tranStutas,
			String tranDate) {

		this.trasId = trasId;
		this.tranVenderName = tranVenderName;
		this.tranMobileNo = tranMobileNo;
		this.tranPrice = tranPrice;
		this.tranStutas = tranStutas;
		this.tranDate = tranDate;
	}

	public String getTrasId() {
		return trasId;
	}

	public void setTrasId(String trasId) {
		this.trasId = trasId;
	}

	public String getTranVenderName() {
		return tranVenderName;
	}

	public void setTranVenderName(String tranVenderName) {
		this.tranVenderName = tranVenderName;
	}

	public String getTranMobileNo() {
		return tranMobileNo;
	}

	public void setTranMobileNo(String tranMobileNo) {
		this.tranMobileNo = tranMobileNo;
	}

	public String getTranPrice() {
		return tranPrice;
	}

	public void setTranPrice(String tranPrice) {
		this.tranPrice = tranPrice;
	}

	public String getTranStutas() {
		return tranStutas;
	}

	public void setTranStutas(String tranStutas) {
		this.tranStutas = tranStutas;
	}

	public String getTranDate() {
		return tranDate;
	}

	public void setTranDate(String tranDate) {
		this.tranDate = tranDate;
	}

}
