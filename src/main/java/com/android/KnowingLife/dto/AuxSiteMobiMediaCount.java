package com.android.KnowingLife.dto;

/**
 * A count of new items; FType 1 is the region count.
 */
public class AuxSiteMobiMediaCount {
	private int FCount;
	private String FSCode;
	private int FType;
	public int getFCount() {
		return FCount;
	}
	public void setFCount(int fCount) {
		FCount = fCount;
	}
	public String getFSCode() {
		return FSCode;
	}
	public void setFSCode(String fSCode) {
		FSCode = fSCode;
	}
	public int getFType() {
		return FType;
	}
	public void setFType(int fType) {
		FType = fType;
	}
}
