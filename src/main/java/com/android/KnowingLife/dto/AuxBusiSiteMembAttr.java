package com.android.KnowingLife.dto;

/**
 * An attribute of an industry site member. FFlag 1 keeps it in tbBusiSiteMemberAttr.
 */
public class AuxBusiSiteMembAttr {
	private String FAID;
	private int FFlag;
	private String FMAID;
	private String FMID;
	public String getFAID() {
		return FAID;
	}
	public void setFAID(String fAID) {
		FAID = fAID;
	}
	public int getFFlag() {
		return FFlag;
	}
	public void setFFlag(int fFlag) {
		FFlag = fFlag;
	}
	public String getFMAID() {
		return FMAID;
	}
	public void setFMAID(String fMAID) {
		FMAID = fMAID;
	}
	public String getFMID() {
		return FMID;
	}
	public void setFMID(String fMID) {
		FMID = fMID;
	}
}
