/*
 * Plain bean of a member's contact, location, business and display fields. Each getter and setter
 * stores the value as given, with no check or conversion. Strings stay null, ints 0 and booleans
 * false until set.
 */
package com.android.KnowingLife.dto;

/**
 * A member of an industry site, kept in SubBusiSiteTable. FAuditCode goes into the column FAuditState.
 */
public class AuxBusiSiteMember {
	private String FAddress;
	/**
	 * When unset it reads 0, which cannot be told apart from an explicit code 0.
	 */
	private int FAuditCode;
	private String FBackUrl;
	private String FEmail;
	private String FFax;
	private int FFlag;
	/**
	 * Bean introspection turns isFIsAudit into the property FIsAudit and keeps the capital because
	 * the first two letters are capitals, so each boolean property matches its field.
	 */
	private boolean FIsAudit;
	private boolean FIsRemark;
	private boolean FIsShowMemo;
	private String FLinkMan;
	private String FMID;
	private String FMPhone;
	/**
	 * FMainBusiNames, FMainProdNames and FSaleRoadNames each hold one string, not a list, so any
	 * separation between several names lies inside the text.
	 */
	private String FMainBusiNames;
	private String FMainProdNames;
	private String FNID;
	private String FName;
	private int FOrderNo;
	private String FPhone;
	private String FPhotoUrl;
	/**
	 * FPosX and FPosY are strings, so a caller must parse them before using them as numbers and
	 * must handle null or non-numeric text.
	 */
	private String FPosX;
	private String FPosY;
	private String FQQ;
	private String FRemark;
	private String FSaleRoadNames;
	private String FScaleName;
	private String FTID;
	private String FURL;
	public String getFAddress() {
		return FAddress;
	}
	public void setFAddress(String fAddress) {
		FAddress = fAddress;
	}
	public int getFAuditCode() {
		return FAuditCode;
	}
	public void setFAuditCode(int fAuditCode) {
		FAuditCode = fAuditCode;
	}
	public String getFBackUrl() {
		return FBackUrl;
	}
	public void setFBackUrl(String fBackUrl) {
		FBackUrl = fBackUrl;
	}
	public String getFEmail() {
		return FEmail;
	}
	public void setFEmail(String fEmail) {
		FEmail = fEmail;
	}
	public String getFFax() {
		return FFax;
	}
	public void setFFax(String fFax) {
		FFax = fFax;
	}
	public int getFFlag() {
		return FFlag;
	}
	public void setFFlag(int fFlag) {
		FFlag = fFlag;
	}
	public boolean isFIsAudit() {
		return FIsAudit;
	}
	public void setFIsAudit(boolean fIsAudit) {
		FIsAudit = fIsAudit;
	}
	public boolean isFIsRemark() {
		return FIsRemark;
	}
	public void setFIsRemark(boolean fIsRemark) {
		FIsRemark = fIsRemark;
	}
	public boolean isFIsShowMemo() {
		return FIsShowMemo;
	}
	public void setFIsShowMemo(boolean fIsShowMemo) {
		FIsShowMemo = fIsShowMemo;
	}
	public String getFLinkMan() {
		return FLinkMan;
	}
	public void setFLinkMan(String fLinkMan) {
		FLinkMan = fLinkMan;
	}
	public String getFMID() {
		return FMID;
	}
	public void setFMID(String fMID) {
		FMID = fMID;
	}
	public String getFMPhone() {
		return FMPhone;
	}
	public void setFMPhone(String fMPhone) {
		FMPhone = fMPhone;
	}
	public String getFMainBusiNames() {
		return FMainBusiNames;
	}
	public void setFMainBusiNames(String fMainBusiNames) {
		FMainBusiNames = fMainBusiNames;
	}
	public String getFMainProdNames() {
		return FMainProdNames;
	}
	public void setFMainProdNames(String fMainProdNames) {
		FMainProdNames = fMainProdNames;
	}
	public String getFNID() {
		return FNID;
	}
	public void setFNID(String fNID) {
		FNID = fNID;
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
	public String getFPhone() {
		return FPhone;
	}
	public void setFPhone(String fPhone) {
		FPhone = fPhone;
	}
	public String getFPhotoUrl() {
		return FPhotoUrl;
	}
	public void setFPhotoUrl(String fPhotoUrl) {
		FPhotoUrl = fPhotoUrl;
	}
	public String getFPosX() {
		return FPosX;
	}
	public void setFPosX(String fPosX) {
		FPosX = fPosX;
	}
	public String getFPosY() {
		return FPosY;
	}
	public void setFPosY(String fPosY) {
		FPosY = fPosY;
	}
	public String getFQQ() {
		return FQQ;
	}
	public void setFQQ(String fQQ) {
		FQQ = fQQ;
	}
	public String getFRemark() {
		return FRemark;
	}
	public void setFRemark(String fRemark) {
		FRemark = fRemark;
	}
	public String getFSaleRoadNames() {
		return FSaleRoadNames;
	}
	public void setFSaleRoadNames(String fSaleRoadNames) {
		FSaleRoadNames = fSaleRoadNames;
	}
	public String getFScaleName() {
		return FScaleName;
	}
	public void setFScaleName(String fScaleName) {
		FScaleName = fScaleName;
	}
	public String getFTID() {
		return FTID;
	}
	public void setFTID(String fTID) {
		FTID = fTID;
	}
	public String getFURL() {
		return FURL;
	}
	public void setFURL(String fURL) {
		FURL = fURL;
	}
}
