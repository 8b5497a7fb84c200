package com.android.KnowingLife.dto;

/**
 * A comment on a site member as listed, with its writer. FTime is the paging cursor.
 */
public class AuxMemberCommentExt extends AuxMemberComment {
	private String FPhotoUrl;
	private String FTime;
	private String FUserName;
	private AuxNoticeUserGrade OUserGrade;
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
