/*
 * Bean for one member type of a site: a name, two id strings FTID and FUpTID, a leaf switch, an
 * order number, an update counter and a rights code, all stored without checks.
 */
package com.android.KnowingLife.dto;

/**
 * A member type (department) of a site. FFlag 1 keeps it in tbSiteTypeInfo.
 */
public class AuxSiteTypeInfo {
	/**
	 * An unset FFlag is 0, so the rule above drops the type; only 1 keeps it.
	 */
	private int FFlag;
	private boolean FIsLeaf;
	private String FName;
	private int FOrderNo;
	private int FRigntCode;
	private String FTID;
	private String FUpTID;
	/**
	 * The ints here default to 0 and FIsLeaf to false until set.
	 */
	private int FUpdateCount;
	public int getFFlag() {
		return FFlag;
	}
	public void setFFlag(int fFlag) {
		FFlag = fFlag;
	}
	public boolean isFIsLeaf() {
		return FIsLeaf;
	}
	public void setFIsLeaf(boolean fIsLeaf) {
		FIsLeaf = fIsLeaf;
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
	public int getFRigntCode() {
		return FRigntCode;
	}
	public void setFRigntCode(int fRigntCode) {
		FRigntCode = fRigntCode;
	}
	public String getFTID() {
		return FTID;
	}
	public void setFTID(String fTID) {
		FTID = fTID;
	}
	public String getFUpTID() {
		return FUpTID;
	}
	public void setFUpTID(String fUpTID) {
		FUpTID = fUpTID;
	}
	public int getFUpdateCount() {
		return FUpdateCount;
	}
	public void setFUpdateCount(int fUpdateCount) {
		FUpdateCount = fUpdateCount;
	}
}
