/*
 * Holds one membership audit record as plain properties: company, mobile phone and name, the
 * FPRUID, FTryLimit and FUGID strings, and an int FViewRight. Each getter and setter stores or
 * returns its value unchanged. Unlike AuxSiteApply, this class is not Serializable.
 */
package com.android.KnowingLife.dto;

public class AuxPostSiteAudit {
	String FCompany;
	String FMPhone;
	String FName;
	String FPRUID;
	String FTryLimit;
	String FUGID;
	int FViewRight;
	
	public String getFCompany() {
		return FCompany;
	}
	public void setFCompany(String fCompany) {
		FCompany = fCompany;
	}
	public String getFMPhone() {
		return FMPhone;
	}
	public void setFMPhone(String fMPhone) {
		FMPhone = fMPhone;
	}
	public String getFName() {
		return FName;
	}
	public void setFName(String fName) {
		FName = fName;
	}
	public String getFPRUID() {
		return FPRUID;
	}
	public void setFPRUID(String fPRUID) {
		FPRUID = fPRUID;
	}
	public String getFTryLimit() {
		return FTryLimit;
	}
	public void setFTryLimit(String fTryLimit) {
		FTryLimit = fTryLimit;
	}
	public String getFUGID() {
		return FUGID;
	}
	public void setFUGID(String fUGID) {
		FUGID = fUGID;
	}
	public int getFViewRight() {
		return FViewRight;
	}
	public void setFViewRight(int fViewRight) {
		FViewRight = fViewRight;
	}
}
