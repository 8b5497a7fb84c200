/*
 * Extends AuxSiteBaseInfo with per-result flags for allow-phone-verify join, joined and public,
 * plus a join field string and an int verify code. FJoinNeedField and FVerifyCode are declared
 * here rather than in the base, so this class and AuxRecSiteInfo each keep their own copies. The
 * boolean getters use the is-prefix.
 */
package com.android.KnowingLife.dto;

public class AuxSearchSiteInfo extends AuxSiteBaseInfo {


	private static final long serialVersionUID = -8142618731990897416L;
	private boolean FIsAllowPhoneVerifyJoin;
	private boolean FIsJoined;
	private boolean FIsPublic;
	private String FJoinNeedField;
	private int FVerifyCode;
	public boolean isFIsAllowPhoneVerifyJoin() {
		return FIsAllowPhoneVerifyJoin;
	}
	public void setFIsAllowPhoneVerifyJoin(boolean fIsAllowPhoneVerifyJoin) {
		FIsAllowPhoneVerifyJoin = fIsAllowPhoneVerifyJoin;
	}
	public boolean isFIsJoined() {
		return FIsJoined;
	}
	public void setFIsJoined(boolean fIsJoined) {
		FIsJoined = fIsJoined;
	}
	public boolean isFIsPublic() {
		return FIsPublic;
	}
	public void setFIsPublic(boolean fIsPublic) {
		FIsPublic = fIsPublic;
	}
	public String getFJoinNeedField() {
		return FJoinNeedField;
	}
	public void setFJoinNeedField(String fJoinNeedField) {
		FJoinNeedField = fJoinNeedField;
	}
	public int getFVerifyCode() {
		return FVerifyCode;
	}
	public void setFVerifyCode(int fVerifyCode) {
		FVerifyCode = fVerifyCode;
	}	
}
