/*
 * Plain bean for one sign-up: the phone and name, the chosen option names as one string, a status
 * code and a time string.
 */
package com.android.KnowingLife.dto;

/**
 * A sign-up to an activity. FSignStatusCode 1 signed, 2 confirmed, 3 cancelled; FSignTime is the paging cursor.
 */
public class AuxNoticeActiveSign {
	private String FMPhone;
	private String FName;
	private String FSelectedItemNames;
	/**
	 * When unset the code is 0, which matches none of the three states in the class comment.
	 */
	private int FSignStatusCode;
	/**
	 * Held as a string and not parsed to a date here.
	 */
	private String FSignTime;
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
	public String getFSelectedItemNames() {
		return FSelectedItemNames;
	}
	public void setFSelectedItemNames(String fSelectedItemNames) {
		FSelectedItemNames = fSelectedItemNames;
	}
	public int getFSignStatusCode() {
		return FSignStatusCode;
	}
	public void setFSignStatusCode(int fSignStatusCode) {
		FSignStatusCode = fSignStatusCode;
	}
	public String getFSignTime() {
		return FSignTime;
	}
	public void setFSignTime(String fSignTime) {
		FSignTime = fSignTime;
	}
}
