package com.android.KnowingLife.dto;

import java.io.Serializable;

/**
 * An image of an article: its tag in the text and a local path or, when posted, its Base64 data.
 */
public class AuxNoticeImage implements Serializable {
	private static final long serialVersionUID = 5816447046468414207L;
	private String FTagName;
	private String FUrl;
	public String getFTagName() {
		return FTagName;
	}
	public void setFTagName(String fTagName) {
		FTagName = fTagName;
	}
	public String getFUrl() {
		return FUrl;
	}
	public void setFUrl(String fUrl) {
		FUrl = fUrl;
	}
}
