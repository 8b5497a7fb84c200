package com.android.KnowingLife.dto;

/**
 * A message to the user. FRelID is the notice it concerns, or null; FTime is the paging cursor.
 */
public class AuxMyMessage {
	private String FContent;
	private String FRelID;
	private String FTime;
	private String FTitle;
	public String getFContent() {
		return FContent;
	}
	public void setFContent(String fContent) {
		FContent = fContent;
	}
	public String getFRelID() {
		return FRelID;
	}
	public void setFRelID(String fRelID) {
		FRelID = fRelID;
	}
	public String getFTime() {
		return FTime;
	}
	public void setFTime(String fTime) {
		FTime = fTime;
	}
	public String getFTitle() {
		return FTitle;
	}
	public void setFTitle(String fTitle) {
		FTitle = fTitle;
	}
}
