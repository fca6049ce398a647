/*
 * Holds one card title for a BulbAdapter row; the title is set in the constructor and read only
 * through the getter.
 */
package com.info.apnasewakendra.bean;

public class MainListBean {

	String titleCard;

	public MainListBean(String titleCard) {
		this.titleCard = titleCard;
	}

	public String getTitleCard() {
		return titleCard;
	}
}
