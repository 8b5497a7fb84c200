/*
 * Plain bean for one comment's score, average, content, type and member fields.
 * AuxMemberCommentExt inherits all of them and adds writer details for listing.
 */
package com.android.KnowingLife.dto;

/**
 * A comment on a site member, as posted.
 */
public class AuxMemberComment {
	/**
	 * FScore and FAverage are ints, so a fractional average cannot be held here.
	 */
	private int FAverage;
	private String FContent;
	private String FMID;
	private int FScore;
	private int FTypeCode;
	public int getFAverage() {
		return FAverage;
	}
	public void setFAverage(int fAverage) {
		FAverage = fAverage;
	}
	public String getFContent() {
		return FContent;
	}
	public void setFContent(String fContent) {
		FContent = fContent;
	}
	public String getFMID() {
		return FMID;
	}
	public void setFMID(String fMID) {
		FMID = fMID;
	}
	public int getFScore() {
		return FScore;
	}
	public void setFScore(int fScore) {
		FScore = fScore;
	}
	public int getFTypeCode() {
		return FTypeCode;
	}
	public void setFTypeCode(int fTypeCode) {
		FTypeCode = fTypeCode;
	}
}
