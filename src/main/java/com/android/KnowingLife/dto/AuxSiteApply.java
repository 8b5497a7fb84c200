/*
 * Records one application to a site as six strings: company, device model, mobile phone, name,
 * FPRUID, and a time kept as text. It is Serializable so that a list of these inside the
 * Serializable AuxSiteAudit does not block that class's serialization.
 */
package com.android.KnowingLife.dto;

import java.io.Serializable;

public class AuxSiteApply implements Serializable{
	private static final long serialVersionUID = 8358768073159093521L;
	String FCompany;
	String FModel;
	String FMPhone;
	String FName;
	String FPRUID;
	String FTime;
	public String getFCompany() {
		return FCompany;
	}
	public void setFCompany(String fCompany) {
		FCompany = fCompany;
	}
	public String getFModel() {
		return FModel;
	}
	public void setFModel(String fModel) {
		FModel = fModel;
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
	public String getFTime() {
		return FTime;
	}
	public void setFTime(String fTime) {
		FTime = fTime;
	}
}
