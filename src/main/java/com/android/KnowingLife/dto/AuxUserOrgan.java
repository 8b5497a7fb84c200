/*
 * Bean for one unit of a user: a name, a phone string, an id and a default switch.
 */
package com.android.KnowingLife.dto;

/**
 * A unit the user works for.
 */
public class AuxUserOrgan {
	/**
	 * Defaults to false, so a list where no unit sets it has none marked as default.
	 */
	private boolean FIsDefault;
	private String FName;
	private String FOPhone;
	private String FUOID;
	public boolean isFIsDefault() {
		return FIsDefault;
	}
	public void setFIsDefault(boolean fIsDefault) {
		FIsDefault = fIsDefault;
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
	public String getFUOID() {
		return FUOID;
	}
	public void setFUOID(String fUOID) {
		FUOID = fUOID;
	}
}
