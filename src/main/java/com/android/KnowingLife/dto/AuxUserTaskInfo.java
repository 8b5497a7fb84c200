/*
 * Bean for one task: a name, an int score and an int status code.
 */
package com.android.KnowingLife.dto;

/**
 * A task that earns the user points.
 */
public class AuxUserTaskInfo {
	private String FName;
	private int FScore;
	/**
	 * An int here, unlike the String status code of AuxUserInfo.
	 */
	private int FStatusCode;
	public String getFName() {
		return FName;
	}
	public void setFName(String fName) {
		FName = fName;
	}
	public int getFScore() {
		return FScore;
	}
	public void setFScore(int fScore) {
		FScore = fScore;
	}
	public int getFStatusCode() {
		return FStatusCode;
	}
	public void setFStatusCode(int fStatusCode) {
		FStatusCode = fStatusCode;
	}
}
