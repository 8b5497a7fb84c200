/*
 * Plain bean for a grade: a name and four int counters for crowns, moons, stars and suns, each
 * only set and read; AuxUserGradeInfo extends it with score fields.
 */
package com.android.KnowingLife.dto;

/**
 * A user's grade: its name and its crowns, suns, moons and stars.
 */
public class AuxNoticeUserGrade {
	/**
	 * All four counters default to 0 until set, and any int, negative included, is accepted.
	 */
	private int FCrownCount;
	private int FMoonCount;
	private String FName;
	private int FStarCount;
	private int FSunCount;
	public int getFCrownCount() {
		return FCrownCount;
	}
	public void setFCrownCount(int fCrownCount) {
		FCrownCount = fCrownCount;
	}
	public int getFMoonCount() {
		return FMoonCount;
	}
	public void setFMoonCount(int fMoonCount) {
		FMoonCount = fMoonCount;
	}
	public String getFName() {
		return FName;
	}
	public void setFName(String fName) {
		FName = fName;
	}
	public int getFStarCount() {
		return FStarCount;
	}
	public void setFStarCount(int fStarCount) {
		FStarCount = fStarCount;
	}
	public int getFSunCount() {
		return FSunCount;
	}
	public void setFSunCount(int fSunCount) {
		FSunCount = fSunCount;
	}
}
