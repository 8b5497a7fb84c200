/*
 * Serializable bean for one top ad of the notice list: an image URL, an id, a title and an int
 * type code, each stored and returned unchanged with no checks.
 */
package com.android.KnowingLife.dto;

import java.io.Serializable;

/**
 * A top ad of the notice list. FTypeCode is 0 to 2.
 */
public class AuxNoticeTopAd implements Serializable {
	/**
	 * Fixed so that serialized copies stay readable after recompiling, as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = -7779001237395283415L;
	private String FImgUrl;
	private String FNID;
	private String FTitle;
	private int FTypeCode;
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
	public String getFTitle() {
		return FTitle;
	}
	public void setFTitle(String fTitle) {
		FTitle = fTitle;
	}
	public int getFTypeCode() {
		return FTypeCode;
	}
	public void setFTypeCode(int fTypeCode) {
		FTypeCode = fTypeCode;
	}
}
