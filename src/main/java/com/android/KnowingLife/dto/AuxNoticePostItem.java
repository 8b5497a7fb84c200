package com.android.KnowingLife.dto;

import java.io.Serializable;

/**
 * An item and its value, posted; also a user group of AuxSiteAudit, which is serialized.
 */
public class AuxNoticePostItem implements Serializable {
	private static final long serialVersionUID = 2970624071843609524L;
	private String FAddValue;
	private String FIId;
	public String getFAddValue() {
		return FAddValue;
	}
	public void setFAddValue(String fAddValue) {
		FAddValue = fAddValue;
	}
	public String getFIId() {
		return FIId;
	}
	public void setFIId(String fIId) {
		FIId = fIId;
	}
}
