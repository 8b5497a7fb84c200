/*
 * Plain bean whose fields keep the server's names and are read and written through matching
 * getters and setters.
 */
package com.android.KnowingLife.dto;

/**
 * A business attribute of the industry sites. FFlag 1 keeps it in tbBusiSiteAttr, any other value removes it.
 */
public class AuxBusiSiteAttr {
	private String FAID;
	private String FBID;
	/**
	 * FFlag and FTypeCode are ints, so an absent value reads as 0. An unset FFlag therefore falls
	 * under the class rule as removal, not keeping.
	 */
	private int FFlag;
	private String FName;
	private int FOrderNo;
	private int FTypeCode;
	public String getFAID() {
		return FAID;
	}
	public void setFAID(String fAID) {
		FAID = fAID;
	}
	public String getFBID() {
		return FBID;
	}
	public void setFBID(String fBID) {
		FBID = fBID;
	}
	public int getFFlag() {
		return FFlag;
	}
	public void setFFlag(int fFlag) {
		FFlag = fFlag;
	}
	public String getFName() {
		return FName;
	}
	public void setFName(String fName) {
		FName = fName;
	}
	public int getFOrderNo() {
		return FOrderNo;
	}
	public void setFOrderNo(int fOrderNo) {
		FOrderNo = fOrderNo;
	}
	public int getFTypeCode() {
		return FTypeCode;
	}
	public void setFTypeCode(int fTypeCode) {
		FTypeCode = fTypeCode;
	}
}
