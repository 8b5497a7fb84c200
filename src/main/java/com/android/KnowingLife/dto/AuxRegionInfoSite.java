/*
 * Holds a site's listing data as five strings: FRName, site code, site name, FFistChar and
 * FUpName. Nothing here derives FFistChar from the name, so whatever fills the object must set
 * each field.
 */
package com.android.KnowingLife.dto;

public class AuxRegionInfoSite {
	private String FRName;
	private String FSCode;
	private String FSName;
	private String FFistChar;
	private String FUpName;
	
	public String getFRName() {
		return FRName;
	}
	public void setFRName(String fRName) {
		FRName = fRName;
	}
	public String getFSCode() {
		return FSCode;
	}
	public void setFSCode(String fSCode) {
		FSCode = fSCode;
	}
	public String getFSName() {
		return FSName;
	}
	public void setFSName(String fSName) {
		FSName = fSName;
	}
	public String getFFistChar() {
		return FFistChar;
	}
	public void setFFistChar(String fFistChar) {
		FFistChar = fFistChar;
	}
	public String getFUpName() {
		return FUpName;
	}
	public void setFUpName(String fUpName) {
		FUpName = fUpName;
	}
}
