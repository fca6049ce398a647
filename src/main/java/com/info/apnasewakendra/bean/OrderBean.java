/*
 * Pairs an int image id with a title string; the empty constructor leaves imageId at 0 and
 * titleCard null.
 */
package com.info.apnasewakendra.bean;

public class OrderBean {

	int imageId;
	String titleCard;

	public OrderBean() {

	}

	public OrderBean(int imageId, String titleCard) {
		this.imageId = imageId;
		this.titleCard = titleCard;
	}

	public int getImageId() {
		return imageId;
	}

	public void setImageId(int imageId) {
		this.imageId = imageId;
	}

	public String getTitleCard() {
		return titleCard;
	}

	public void setTitleCard(String titleCard) {
		this.titleCard = titleCard;
	}

}
