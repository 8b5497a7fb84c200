/*
 * Mutable record of phone-entry strings, each starting as an empty string rather than null, so no
 * getter returns null unless a caller stores null. Most fields have a public constant whose text
 * is the field name with a capital F; nothing in this class reads those constants.
 */
package com.android.KnowingLife.entity;

public class BasePhone {
	/**
	 * The FBPID key pairs with fBPID, which is read and written through getId and setId rather
	 * than an accessor carrying that name.
	 */
	public static final String FBPID = "FBPID";
	private String fBPID = "";
	public static final String FCID = "FCID";
	private String fCID = "";
	public static final String FName = "FName";
	private String fName = "";
	public static final String FJob = "FJob";
	private String fJob = "";
	public static final String FOPhone = "FOPhone";
	private String fOPhone = "";
	public static final String FHPhone = "FHPhone";
	private String fHPhone = "";
	public static final String FMPhone = "FMPhone";
	private String fMPhone = "";
	public static final String FXPhone = "FXPhone";
	private String fXPhone = "";
	/**
	 * Flag and delete marker are plain Strings, so any true/false or numeric meaning is left to
	 * the code that fills them.
	 */
	public static final String FFlag = "FFlag";
	private String fFlag = "";
	public static final String FOrderNo = "FOrderNo";
	private String fOrderNo = "";
	/**
	 * The only field with no key constant; it is reached through getIsUpdate and setIsUpdate.
	 */
	private String fIsUpdate = "";
	public static final String FUPhone = "FUPhone";
	private String fUPhone = "";
	public static final String FTPhone = "FTPhone";
	private String fTPhone = "";
	public static final String FIsDelete = "FIsDelete";
	private String fIsDelete = "";
	public static final String FXUPhone = "FXUPhone";
	/**
	 * Keyed by FXUPhone, though the field and its getfXUPone and setfXUPone accessors spell it
	 * fXUPone.
	 */
	private String fXUPone = "";
	public static final String FXTPhone = "FXTPhone";
	private String fXTPhone = "";
	public static final String FMemo = "FMemo";
	private String fMemo = "";
	public static final String FCompany = "FCompany";
	private String fCompany = "";

	/**
	 * Accessors for fMemo, fCompany, fXUPone, fXTPhone, fFlag and fIsDelete keep the f in their
	 * names; the rest, from getUPhone on, drop it.
	 */
	public String getfMemo() {
		return fMemo;
	}

	public void setfMemo(String fMemo) {
		this.fMemo = fMemo;
	}

	public String getfCompany() {
		return fCompany;
	}

	public void setfCompany(String fCompany) {
		this.fCompany = fCompany;
	}

	public String getfXUPone() {
		return fXUPone;
	}

	public void setfXUPone(String fXUPone) {
		this.fXUPone = fXUPone;
	}

	public String getfXTPhone() {
		return fXTPhone;
	}

	public void setfXTPhone(String fXTPhone) {
		this.fXTPhone = fXTPhone;
	}

	public String getfFlag() {
		return fFlag;
	}

	public void setfFlag(String fFlag) {
		this.fFlag = fFlag;
	}

	public String getfIsDelete() {
		return fIsDelete;
	}

	public void setfIsDelete(String fIsDelete) {
		this.fIsDelete = fIsDelete;
	}

	public String getUPhone() {
		return fUPhone;
	}

	public void setUPhone(String UPhone) {
		this.fUPhone = UPhone;
	}

	public String getTPhone() {
		return fTPhone;
	}

	public void setTPhone(String TPhone) {
		this.fTPhone = TPhone;
	}

	public String getIsUpdate() {
		return fIsUpdate;
	}

	public void setIsUpdate(String isUpdate) {
		this.fIsUpdate = isUpdate;
	}

	public String getId() {
		return fBPID;
	}

	public void setId(String fBPID) {
		this.fBPID = fBPID;
	}

	public String getCID() {
		return fCID;
	}

	public void setCID(String fCID) {
		this.fCID = fCID;
	}

	public String getName() {
		return fName;
	}

	public void setName(String fName) {
		this.fName = fName;
	}

	public String getJob() {
		return fJob;
	}

	public void setJob(String fJob) {
		this.fJob = fJob;
	}

	public String getOPhone() {
		return fOPhone;
	}

	public void setOPhone(String fOPhone) {
		this.fOPhone = fOPhone;
	}

	public String getHPhone() {
		return fHPhone;
	}

	public void setHPhone(String fHPhone) {
		this.fHPhone = fHPhone;
	}

	public String getMPhone() {
		return fMPhone;
	}

	public void setMPhone(String fMPhone) {
		this.fMPhone = fMPhone;
	}

	public String getXPhone() {
		return fXPhone;
	}

	public void setXPhone(String fXPhone) {
		this.fXPhone = fXPhone;
	}

	/**
	 * Kept as a String like every other field, so compared as text "10" sorts before "9".
	 */
	public String getOrderNo() {
		return fOrderNo;
	}

	public void setOrderNo(String fOrderNo) {
		this.fOrderNo = fOrderNo;
	}
}
