/*
 * Holds one operator row as three strings: a serial value, the operator name and its margin. They
 * are set through the constructor or the setters.
 */
package com.info.apnasewakendra.bean;

public class MarginBean {

	String sNo;
	String operatorName;
	String vleMargin;

	public MarginBean() {

	}

	public MarginBean(String sNo, String operatorName, String vleMargin) {

		this.sNo = sNo;
		this.operatorName = operatorName;
		this.vleMargin = vleMargin;
	}

	/**
	 * The accessor pair for sNo is spelled getsNo and setsNo, with a lowercase s.
	 */
	public String getsNo() {
		return sNo;
	}

	public void setsNo(String sNo) {
		this.sNo = sNo;
	}

	public String getOperatorName() {
		return operatorName;
	}

	public void setOperatorName(String operatorName) {
		this.operatorName = operatorName;
	}

	public String getVleMargin() {
		return vleMargin;
	}

	public void setVleMargin(String vleMargin) {
		this.vleMargin = vleMargin;
	}

}
