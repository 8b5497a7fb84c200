/*
 * Serializable bean for one notice as a list row: title, summary, title image, publisher, time,
 * counts and codes. AuxNoticeList holds these in LBase and is stored by Java serialization, so
 * every field type here must stay serializable.
 */
package com.android.KnowingLife.dto;

import java.io.Serializable;

/**
 * A notice in a list. FTypeCode indexes notice_type; FPubTime is the paging cursor.
 */
public class AuxNoticeRow implements Serializable {
	/**
	 * Changing this value, or a field's type, makes lists stored earlier fail to load.
	 */
	private static final long serialVersionUID = -6322935240271093826L;
	/**
	 * FAuditStatusCode is an int with no range check here.
	 */
	private int FAuditStatusCode;
	private boolean FIsAllowRemark;
	private String FNID;
	private int FPartCount;
	private String FPubName;
	private String FPubTime;
	private int FRemarkCount;
	private String FSName;
	private String FSummary;
	private String FTitle;
	private String FTitleImgUrl;
	/**
	 * When unset it reads 0, so it indexes the first notice_type entry.
	 */
	private int FTypeCode;
	public int getFAuditStatusCode() {
		return FAuditStatusCode;
	}
	public void setFAuditStatusCode(int fAuditStatusCode) {
		FAuditStatusCode = fAuditStatusCode;
	}
	/**
	 * Uses get rather than is for this boolean, unlike isFIsAllowRemark in AuxNoticeInfo. Bean
	 * introspection accepts either form and gives the property FIsAllowRemark.
	 */
	public boolean getFIsAllowRemark() {
		return FIsAllowRemark;
	}
	public void setFIsAllowRemark(boolean fIsAllowRemark) {
		FIsAllowRemark = fIsAllowRemark;
	}
	public String getFNID() {
		return FNID;
	}
	public void setFNID(String fNID) {
		FNID = fNID;
	}
	public int getFPartCount() {
		return FPartCount;
	}
	public void setFPartCount(int fPartCount) {
		FPartCount = fPartCount;
	}
	public String getFPubName() {
		return FPubName;
	}
	public void setFPubName(String fPubName) {
		FPubName = fPubName;
	}
	public String getFPubTime() {
		return FPubTime;
	}
	public void setFPubTime(String fPubTime) {
		FPubTime = fPubTime;
	}
	public int getFRemarkCount() {
		return FRemarkCount;
	}
	public void setFRemarkCount(int fRemarkCount) {
		FRemarkCount = fRemarkCount;
	}
	public String getFSName() {
		return FSName;
	}
	public void setFSName(String fSName) {
		FSName = fSName;
	}
	public String getFSummary() {
		return FSummary;
	}
	public void setFSummary(String fSummary) {
		FSummary = fSummary;
	}
	public String getFTitle() {
		return FTitle;
	}
	public void setFTitle(String fTitle) {
		FTitle = fTitle;
	}
	public String getFTitleImgUrl() {
		return FTitleImgUrl;
	}
	public void setFTitleImgUrl(String fTitleImgUrl) {
		FTitleImgUrl = fTitleImgUrl;
	}
	public int getFTypeCode() {
		return FTypeCode;
	}
	public void setFTypeCode(int fTypeCode) {
		FTypeCode = fTypeCode;
	}
}
