package com.android.KnowingLife.dto;

/**
 * A user's grade with the score, the next grade and the points still needed for it.
 */
public class AuxUserGradeInfo extends AuxNoticeUserGrade {
	private String FLastName;
	private int FLastScore;
	private int FScore;
	public String getFLastName() {
		return FLastName;
	}
	public void setFLastName(String fLastName) {
		FLastName = fLastName;
	}
	public int getFLastScore() {
		return FLastScore;
	}
	public void setFLastScore(int fLastScore) {
		FLastScore = fLastScore;
	}
	public int getFScore() {
		return FScore;
	}
	public void setFScore(int fScore) {
		FScore = fScore;
	}
}
