/*
 * Holds four strings: FType1ByName, FType2ByName, FDeptByName and FMembByName. Each is stored and
 * returned exactly as set and stays null until its setter runs; the class has no other behaviour.
 */
package com.android.KnowingLife.dto;

public class AuxSiteCustomeParam {
	private String FType1ByName;
	private String FType2ByName;
	private String FDeptByName;
	private String FMembByName;
	
	public String getFType1ByName() {
		return FType1ByName;
	}
	public void setFType1ByName(String fType1ByName) {
		FType1ByName = fType1ByName;
	}
	public String getFType2ByName() {
		return FType2ByName;
	}
	public void setFType2ByName(String fType2ByName) {
		FType2ByName = fType2ByName;
	}
	public String getFDeptByName() {
		return FDeptByName;
	}
	public void setFDeptByName(String fDeptByName) {
		FDeptByName = fDeptByName;
	}
	public String getFMembByName() {
		return FMembByName;
	}
	public void setFMembByName(String fMembByName) {
		FMembByName = fMembByName;
	}
}
