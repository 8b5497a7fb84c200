/*
 * Holds the three values of a new account, the password, the user id FUID and the user name, as
 * plain strings set and returned unchanged with no checks.
 */
package com.android.KnowingLife.dto;

/**
 * A newly registered account.
 */
public class AuxUserRegInfo {
	private String FPassword;
	private String FUID;
	private String FUserName;
	public String getFPassword() {
		return FPassword;
	}
	public void setFPassword(String fPassword) {
		FPassword = fPassword;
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
}
