/*
 * Describes a release as plain values: name and number, status code, update log and a planned stop
 * time, all set and read unchanged.
 */
package com.android.KnowingLife.dto;

/**
 * The newest version of the app.
 */
public class AuxVersionInfo {
	/**
	 * Kept as text, so any date use needs parsing.
	 */
	private String FPlanStopTime;
	private int FStatusCode;
	private String FUpdateLog;
	private String FVersionName;
	/**
	 * An int, so versions compare numerically; FVersionName strings would order "1.10" before
	 * "1.9".
	 */
	private int FVersionNo;
	public String getFPlanStopTime() {
		return FPlanStopTime;
	}
	public void setFPlanStopTime(String fPlanStopTime) {
		FPlanStopTime = fPlanStopTime;
	}
	public int getFStatusCode() {
		return FStatusCode;
	}
	public void setFStatusCode(int fStatusCode) {
		FStatusCode = fStatusCode;
	}
	public String getFUpdateLog() {
		return FUpdateLog;
	}
	public void setFUpdateLog(String fUpdateLog) {
		FUpdateLog = fUpdateLog;
	}
	public String getFVersionName() {
		return FVersionName;
	}
	public void setFVersionName(String fVersionName) {
		FVersionName = fVersionName;
	}
	public int getFVersionNo() {
		return FVersionNo;
	}
	public void setFVersionNo(int fVersionNo) {
		FVersionNo = fVersionNo;
	}
}
