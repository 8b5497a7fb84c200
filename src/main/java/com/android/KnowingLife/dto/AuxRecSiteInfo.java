/*
 * Extends AuxSiteBaseInfo with join-related data: a join field string, two int codes and a list of
 * strings held in LRecBPID. It is serializable only through the base class.
 */
package com.android.KnowingLife.dto;

import java.util.List;

public class AuxRecSiteInfo extends AuxSiteBaseInfo {


	/**
	 * This subclass has its own version id, separate from the base class's, which guards the
	 * stored form of the fields declared here.
	 */
	private static final long serialVersionUID = 1101290248290411238L;
	private String FJoinNeedField;
	private int FRecommCode;
	private int FVerifyCode;
	private List<String> LRecBPID;
	public String getFJoinNeedField() {
		return FJoinNeedField;
	}
	public void setFJoinNeedField(String fJoinNeedField) {
		FJoinNeedField = fJoinNeedField;
	}
	public int getFRecommCode() {
		return FRecommCode;
	}
	public void setFRecommCode(int fRecommCode) {
		FRecommCode = fRecommCode;
	}
	public int getFVerifyCode() {
		return FVerifyCode;
	}
	public void setFVerifyCode(int fVerifyCode) {
		FVerifyCode = fVerifyCode;
	}
	public List<String> getLRecBPID() {
		return LRecBPID;
	}
	public void setLRecBPID(List<String> lRecBPID) {
		LRecBPID = lRecBPID;
	}
}
