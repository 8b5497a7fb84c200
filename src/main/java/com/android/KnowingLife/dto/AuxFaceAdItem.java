package com.android.KnowingLife.dto;

/**
 * The welcome ad: its image and the notice it opens.
 */
public class AuxFaceAdItem {
	private String FImgUrl;
	private String FNID;
	public String getFImgUrl() {
		return FImgUrl;
	}
	public void setFImgUrl(String fImgUrl) {
		FImgUrl = fImgUrl;
	}
	public String getFNID() {
		return FNID;
	}
	public void setFNID(String fNID) {
		FNID = fNID;
	}
}
