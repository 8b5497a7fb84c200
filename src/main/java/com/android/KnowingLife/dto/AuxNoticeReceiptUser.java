package com.android.KnowingLife.dto;

/**
 * A user who sent a receipt. FTime is the paging cursor.
 */
public class AuxNoticeReceiptUser {
	private String FName;
	private String FPhotoUrl;
	private String FTime;
	public String getFName() {
		return FName;
	}
	public void setFName(String fName) {
		FName = fName;
	}
	public String getFPhotoUrl() {
		return FPhotoUrl;
	}
	public void setFPhotoUrl(String fPhotoUrl) {
		FPhotoUrl = fPhotoUrl;
	}
	public String getFTime() {
		return FTime;
	}
	public void setFTime(String fTime) {
		FTime = fTime;
	}
}
