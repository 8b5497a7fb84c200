/*
 * Mutable bean for one site member record with 38 fields of text, int codes and boolean switches,
 * each reached only through a getter and setter that store and return the value unchanged. Nothing
 * is validated or derived here, so a field never set keeps its Java default of null, 0 or false,
 * and rules about the values sit with the code that fills or reads the bean.
 */
package com.android.KnowingLife.dto;

/**
 * A member of a site, kept in PbBasePhone. FFlag 1 keeps it, any other value removes it.
 */
public class AuxSiteMember {
	/**
	 * Unlike AuxNoticeTopAd this class does not implement Serializable, so writing a list of
	 * members through BufferStore ends in NotSerializableException, which BufferStore only prints.
	 */
	private String FAddress;
	/**
	 * FAverage and FScore are ints, so no fractional value can be held; any rounding happens
	 * before the setter.
	 */
	private int FAverage;
	private String FBPID;
	private String FBackUrl;
	private String FBindUID;
	/**
	 * FBlookType is a String while the other code fields are ints, so compare it with equals, not
	 * ==.
	 */
	private String FBlookType;
	private String FCID;
	private String FCName;
	private String FCarNumber;
	private String FEmail;
	private String FFavorite;
	/**
	 * An FFlag never set is 0, so under the rule above such a member is removed, not kept.
	 */
	private int FFlag;
	/**
	 * The nine phone strings, FHPhone through FXUPhone, are stored as given with no trimming or
	 * format check, so readers meet null, blank and raw text alike; StringUtil.isTrimBlank covers
	 * the first two.
	 */
	private String FHPhone;
	/**
	 * These three are real booleans, while FIsSpecialNo and FMPhoneIsSpecial below are ints that
	 * can carry values other than 0 and 1.
	 */
	private boolean FIsOpenRemark;
	private boolean FIsRemark;
	private boolean FIsShowMemo;
	private int FIsSpecialNo;
	private String FJob;
	private String FMPhone;
	private int FMPhoneIsSpecial;
	private String FMSN;
	private String FMemo;
	private String FNID;
	private String FName;
	private String FOPhone;
	/**
	 * An unset FOrderNo is 0 and ties with any explicit 0; nothing here keeps order numbers
	 * unique.
	 */
	private int FOrderNo;
	private String FPhone;
	private String FPhotoUrl;
	/**
	 * FPosX and FPosY are kept as text, so numeric use needs parsing and handling of null or
	 * malformed values.
	 */
	private String FPosX;
	private String FPosY;
	private String FQQ;
	private int FScore;
	private String FSex;
	private String FTPhone;
	private String FUPhone;
	private String FXPhone;
	private String FXTPhone;
	private String FXUPhone;
	public String getFAddress() {
		return FAddress;
	}
	public void setFAddress(String fAddress) {
		FAddress = fAddress;
	}
	public int getFAverage() {
		return FAverage;
	}
	public void setFAverage(int fAverage) {
		FAverage = fAverage;
	}
	public String getFBPID() {
		return FBPID;
	}
	public void setFBPID(String fBPID) {
		FBPID = fBPID;
	}
	public String getFBackUrl() {
		return FBackUrl;
	}
	public void setFBackUrl(String fBackUrl) {
		FBackUrl = fBackUrl;
	}
	public String getFBindUID() {
		return FBindUID;
	}
	public void setFBindUID(String fBindUID) {
		FBindUID = fBindUID;
	}
	public String getFBlookType() {
		return FBlookType;
	}
	public void setFBlookType(String fBlookType) {
		FBlookType = fBlookType;
	}
	public String getFCID() {
		return FCID;
	}
	public void setFCID(String fCID) {
		FCID = fCID;
	}
	public String getFCName() {
		return FCName;
	}
	public void setFCName(String fCName) {
		FCName = fCName;
	}
	public String getFCarNumber() {
		return FCarNumber;
	}
	public void setFCarNumber(String fCarNumber) {
		FCarNumber = fCarNumber;
	}
	public String getFEmail() {
		return FEmail;
	}
	public void setFEmail(String fEmail) {
		FEmail = fEmail;
	}
	public String getFFavorite() {
		return FFavorite;
	}
	public void setFFavorite(String fFavorite) {
		FFavorite = fFavorite;
	}
	public int getFFlag() {
		return FFlag;
	}
	/**
	 * Any int is accepted; with the rule above, 2 or -1 remove the member just as 0 does, and only
	 * 1 keeps it.
	 */
	public void setFFlag(int fFlag) {
		FFlag = fFlag;
	}
	public String getFHPhone() {
		return FHPhone;
	}
	public void setFHPhone(String fHPhone) {
		FHPhone = fHPhone;
	}
	public boolean isFIsOpenRemark() {
		return FIsOpenRemark;
	}
	public void setFIsOpenRemark(boolean fIsOpenRemark) {
		FIsOpenRemark = fIsOpenRemark;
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
	public int getFIsSpecialNo() {
		return FIsSpecialNo;
	}
	public void setFIsSpecialNo(int fIsSpecialNo) {
		FIsSpecialNo = fIsSpecialNo;
	}
	public String getFJob() {
		return FJob;
	}
	public void setFJob(String fJob) {
		FJob = fJob;
	}
	public String getFMPhone() {
		return FMPhone;
	}
	public void setFMPhone(String fMPhone) {
		FMPhone = fMPhone;
	}
	public int getFMPhoneIsSpecial() {
		return FMPhoneIsSpecial;
	}
	public void setFMPhoneIsSpecial(int fMPhoneIsSpecial) {
		FMPhoneIsSpecial = fMPhoneIsSpecial;
	}
	public String getFMSN() {
		return FMSN;
	}
	public void setFMSN(String fMSN) {
		FMSN = fMSN;
	}
	public String getFMemo() {
		return FMemo;
	}
	public void setFMemo(String fMemo) {
		FMemo = fMemo;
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
	public String getFOPhone() {
		return FOPhone;
	}
	public void setFOPhone(String fOPhone) {
		FOPhone = fOPhone;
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
	public int getFScore() {
		return FScore;
	}
	public void setFScore(int fScore) {
		FScore = fScore;
	}
	public String getFSex() {
		return FSex;
	}
	public void setFSex(String fSex) {
		FSex = fSex;
	}
	public String getFTPhone() {
		return FTPhone;
	}
	public void setFTPhone(String fTPhone) {
		FTPhone = fTPhone;
	}
	public String getFUPhone() {
		return FUPhone;
	}
	public void setFUPhone(String fUPhone) {
		FUPhone = fUPhone;
	}
	public String getFXPhone() {
		return FXPhone;
	}
	public void setFXPhone(String fXPhone) {
		FXPhone = fXPhone;
	}
	public String getFXTPhone() {
		return FXTPhone;
	}
	public void setFXTPhone(String fXTPhone) {
		FXTPhone = fXTPhone;
	}
	public String getFXUPhone() {
		return FXUPhone;
	}
	public void setFXUPhone(String fXUPhone) {
		FXUPhone = fXUPhone;
	}
}
