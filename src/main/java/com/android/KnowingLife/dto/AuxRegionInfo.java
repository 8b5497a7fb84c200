/*
 * Describes one region as a flat record: an int flag, a grade code, a name, an int order number,
 * and the two id strings FRID and FUpRID. Accessors store and return values without conversion or
 * checks, and the class is not Serializable.
 */
package com.android.KnowingLife.dto;

public class AuxRegionInfo {
	private int FFlag;
	private String FGradeCode;
	private String FName;
	private int FOrderNo;
	private String FRID;
	private String FUpRID;
	
	public int getFFlag() {
		return FFlag;
	}
	public void setFFlag(int fFlag) {
		FFlag = fFlag;
	}
	public String getFGradeCode() {
		return FGradeCode;
	}
	public void setFGradeCode(String fGradeCode) {
		FGradeCode = fGradeCode;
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
	public String getFRID() {
		return FRID;
	}
	public void setFRID(String fRID) {
		FRID = fRID;
	}
	public String getFUpRID() {
		return FUpRID;
	}
	public void setFUpRID(String fUpRID) {
		FUpRID = fUpRID;
	}
}
