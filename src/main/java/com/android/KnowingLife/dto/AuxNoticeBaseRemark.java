/*
 * Plain bean for one comment on a notice: its text, time, user name, photo and grade, plus the
 * notice's title. AuxNoticeRemark pairs two of these, the comment and the one it answers. Each
 * getter returns the field as stored.
 */
package com.android.KnowingLife.dto;

/**
 * A comment on a notice. Its JSON is handed to the page script, so the names stay.
 */
public class AuxNoticeBaseRemark {
	private String FContent;
	private String FNAID;
	private String FNID;
	private String FNoticeTitle;
	private String FPhotoUrl;
	private String FTime;
	private String FUID;
	private String FUserName;
	/**
	 * Nested grade object that is null when absent, so a reader must check it before use.
	 */
	private AuxNoticeUserGrade OUserGrade;
	public String getFContent() {
		return FContent;
	}
	public void setFContent(String fContent) {
		FContent = fContent;
	}
	public String getFNAID() {
		return FNAID;
	}
	public void setFNAID(String fNAID) {
		FNAID = fNAID;
	}
	public String getFNID() {
		return FNID;
	}
	public void setFNID(String fNID) {
		FNID = fNID;
	}
	public String getFNoticeTitle() {
		return FNoticeTitle;
	}
	public void setFNoticeTitle(String fNoticeTitle) {
		FNoticeTitle = fNoticeTitle;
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
	public String getFUID() {
		return FUID;
	}
	public void setFUID(String fUID) {
		FUID = fUID;
	}
	public String getFUserName() {
		return FUserName;
	}
	public void setFUserName(String fUserName) {
		FUserName = fUserName;
	}
	public AuxNoticeUserGrade getOUserGrade() {
		return OUserGrade;
	}
	public void setOUserGrade(AuxNoticeUserGrade oUserGrade) {
		OUserGrade = oUserGrade;
	}
}
