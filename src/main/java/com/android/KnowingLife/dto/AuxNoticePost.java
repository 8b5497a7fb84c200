/*
 * Bean for an article about to be posted: title, summary, content, SMS note, site code, four int
 * codes and its content images. Unlike AuxNoticeInfo, it is not Serializable. As the
 * AuxNoticeImage comment says, each image here carries Base64 data in FUrl, not a path.
 */
package com.android.KnowingLife.dto;

import java.util.ArrayList;

/**
 * An article as posted. DTitleImage is the server's name.
 */
public class AuxNoticePost {
	private String DTitleImage;
	private String FContent;
	/**
	 * The four int codes stay 0 until set, so a post built without them holds 0 for each.
	 */
	private int FNoticeCode;
	private int FReadCode;
	private String FSCode;
	private String FSMSMemo;
	private int FScopeCode;
	private String FSummary;
	private String FTitle;
	private int FTypeCode;
	/**
	 * This is null until set, and getLContentImage returns this list itself, not a copy.
	 */
	private ArrayList<AuxNoticeImage> LContentImage;
	public String getDTitleImage() {
		return DTitleImage;
	}
	public void setDTitleImage(String dTitleImage) {
		DTitleImage = dTitleImage;
	}
	public String getFContent() {
		return FContent;
	}
	public void setFContent(String fContent) {
		FContent = fContent;
	}
	public int getFNoticeCode() {
		return FNoticeCode;
	}
	public void setFNoticeCode(int fNoticeCode) {
		FNoticeCode = fNoticeCode;
	}
	public int getFReadCode() {
		return FReadCode;
	}
	public void setFReadCode(int fReadCode) {
		FReadCode = fReadCode;
	}
	public String getFSCode() {
		return FSCode;
	}
	public void setFSCode(String fSCode) {
		FSCode = fSCode;
	}
	public String getFSMSMemo() {
		return FSMSMemo;
	}
	public void setFSMSMemo(String fSMSMemo) {
		FSMSMemo = fSMSMemo;
	}
	public int getFScopeCode() {
		return FScopeCode;
	}
	public void setFScopeCode(int fScopeCode) {
		FScopeCode = fScopeCode;
	}
	public String getFSummary() {
		return FSummary;
	}
	public void setFSummary(String fSummary) {
		FSummary = fSummary;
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
	public ArrayList<AuxNoticeImage> getLContentImage() {
		return LContentImage;
	}
	public void setLContentImage(ArrayList<AuxNoticeImage> lContentImage) {
		LContentImage = lContentImage;
	}
}
