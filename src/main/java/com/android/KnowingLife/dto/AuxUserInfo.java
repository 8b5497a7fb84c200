/*
 * Gathers a user's account values with nested parts: a coin count and name strings, a list of
 * units and two child beans for bound contacts and grade, each set whole and returned by
 * reference.
 */
package com.android.KnowingLife.dto;

import java.util.List;

/**
 * A user's account and profile.
 */
public class AuxUserInfo {
	private int FCoin;
	private String FName;
	private String FNickName;
	private String FPhotoUrl;
	/**
	 * FStatusCode is a String here but an int in AuxUserTaskInfo and AuxVersionInfo, so compare it
	 * with equals.
	 */
	private String FStatusCode;
	private String FUID;
	private String FUserName;
	/**
	 * LOrgans is null until set; nothing here checks that exactly one AuxUserOrgan has FIsDefault
	 * true.
	 */
	private List<AuxUserOrgan> LOrgans;
	/**
	 * Both child beans are null until set, so check them before calling getFScore() and the like.
	 */
	private AuxUserBindInfo OUserBindInfo;
	private AuxUserGradeInfo OUserGradeInfo;
	public int getFCoin() {
		return FCoin;
	}
	public void setFCoin(int fCoin) {
		FCoin = fCoin;
	}
	public String getFName() {
		return FName;
	}
	public void setFName(String fName) {
		FName = fName;
	}
	public String getFNickName() {
		return FNickName;
	}
	public void setFNickName(String fNickName) {
		FNickName = fNickName;
	}
	public String getFPhotoUrl() {
		return FPhotoUrl;
	}
	public void setFPhotoUrl(String fPhotoUrl) {
		FPhotoUrl = fPhotoUrl;
	}
	public String getFStatusCode() {
		return FStatusCode;
	}
	public void setFStatusCode(String fStatusCode) {
		FStatusCode = fStatusCode;
	}
	public String getFUID() {
		return FUID;
	}
	public void setFUID(String fUID) {
		FUID = fUID;
	}
	public String getFUserName() {
		return FUserName;
	}
	public void setFUserName(String fUserName) {
		FUserName = fUserName;
	}
	public List<AuxUserOrgan> getLOrgans() {
		return LOrgans;
	}
	public void setLOrgans(List<AuxUserOrgan> lOrgans) {
		LOrgans = lOrgans;
	}
	public AuxUserBindInfo getOUserBindInfo() {
		return OUserBindInfo;
	}
	public void setOUserBindInfo(AuxUserBindInfo oUserBindInfo) {
		OUserBindInfo = oUserBindInfo;
	}
	public AuxUserGradeInfo getOUserGradeInfo() {
		return OUserGradeInfo;
	}
	public void setOUserGradeInfo(AuxUserGradeInfo oUserGradeInfo) {
		OUserGradeInfo = oUserGradeInfo;
	}
}
