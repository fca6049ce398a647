/*
 * Holds one beneficiary record as seven strings, including account number, IFSC code and status.
 * Values come from the seven-argument constructor or the setters and are read back through the
 * getters unchanged.
 */
package com.info.apnasewakendra.bean;

public class BenaficiaryBean {

	/**
	 * Fields are package-private, so other classes in this package can read and write them without
	 * the accessors.
	 */
	String benId;
	String benName;
	String benType;
	String benAccountNo;
	String benIFSCCode;
	String benStatus;
	String benCount;

	public BenaficiaryBean() {

	}

	/**
	 * Arguments are stored in the order given, with benCount last; nothing is trimmed, parsed or
	 * checked, so null values pass through.
	 */
	public BenaficiaryBean(String benId, String benName, String benType,
			String benAccountNo, String benIFSCCode, String benStatus,String benCount) {

		this.benId = benId;
		this.benName = benName;
		this.benType = benType;
		this.benAccountNo = benAccountNo;
		this.benIFSCCode = benIFSCCode;
		this.benStatus = benStatus;
		this.benCount = benCount; 
	}

	 public String getBenCount() {
		return benCount;
	}
	 
	 public void setBenCount(String benCount) {
		this.benCount = benCount;
	}
	 
	public String getBenId() {
		return benId;
	}

	public void setBenId(String benId) {
		this.benId = benId;
	}

	public String getBenName() {
		return benName;
	}

	public void setBenName(String benName) {
		this.benName = benName;
	}

	public String getBenType() {
		return benType;
	}

	public void setBenType(String benType) {
		this.benType = benType;
	}

	public String getBenAccountNo() {
		return benAccountNo;
	}

	public void setBenAccountNo(String benAccountNo) {
		this.benAccountNo = benAccountNo;
	}

	public String getBenIFSCCode() {
		return benIFSCCode;
	}

	public void setBenIFSCCode(String benIFSCCode) {
		this.benIFSCCode = benIFSCCode;
	}

	public String getBenStatus() {
		return benStatus;
	}

	public void setBenStatus(String benStatus) {
		this.benStatus = benStatus;
	}

}
