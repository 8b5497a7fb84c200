/*
 * Plain bean for a user's bound contacts: e-mail, mobile and QQ strings, plus two verification
 * switches, all stored unchanged.
 */
package com.android.KnowingLife.dto;

/**
 * The bound mobile, e-mail and QQ of a user, and whether mobile and e-mail are verified.
 */
public class AuxUserBindInfo {
	private String FEmail;
	private boolean FIsEmailTest;
	private boolean FIsPhoneTest;
	private String FMPhone;
	private String FQQ;
	public String getFEmail() {
		return FEmail;
	}
	public void setFEmail(String fEmail) {
		FEmail = fEmail;
	}
	/**
	 * These boolean getters use the get prefix, not is as in AuxSiteMember, so callers write
	 * getFIsEmailTest().
	 */
	public boolean getFIsEmailTest() {
		return FIsEmailTest;
	}
	public void setFIsEmailTest(boolean fIsEmailTest) {
		FIsEmailTest = fIsEmailTest;
	}
	public boolean getFIsPhoneTest() {
		return FIsPhoneTest;
	}
	public void setFIsPhoneTest(boolean fIsPhoneTest) {
		FIsPhoneTest = fIsPhoneTest;
	}
	public String getFMPhone() {
		return FMPhone;
	}
	public void setFMPhone(String fMPhone) {
		FMPhone = fMPhone;
	}
	public String getFQQ() {
		return FQQ;
	}
	public void setFQQ(String fQQ) {
		FQQ = fQQ;
	}
}
