/*
 * Holds one contact entry as three strings: a custom name, a type code and a value. The plain
 * getters and setters store and return each string without any checks.
 */
package com.android.KnowingLife.dto;

public class AuxPhoneBookItem {
	String FCustomName;
	String FTypeCode;
	String FValue;
	
	public String getFCustomName() {
		return FCustomName;
	}
	public void setFCustomName(String fCustomName) {
		FCustomName = fCustomName;
	}
	public String getFTypeCode() {
		return FTypeCode;
	}
	public void setFTypeCode(String fTypeCode) {
		FTypeCode = fTypeCode;
	}
	public String getFValue() {
		return FValue;
	}
	public void setFValue(String fValue) {
		FValue = fValue;
	}
}
