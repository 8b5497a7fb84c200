package com.android.KnowingLife.dto;

/**
 * An option chosen in an activity sign-up, as posted.
 */
public class AuxNoticePostActItem {
	private int FCount;
	private String FIId;
	public int getFCount() {
		return FCount;
	}
	public void setFCount(int fCount) {
		FCount = fCount;
	}
	public String getFIId() {
		return FIId;
	}
	public void setFIId(String fIId) {
		FIId = fIId;
	}
}
