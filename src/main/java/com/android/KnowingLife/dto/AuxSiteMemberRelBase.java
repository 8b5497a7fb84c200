/*
 * Holds the three id strings of a relation, each stored unchanged; AuxSiteMemberRel adds a flag, a
 * privacy switch and an order number.
 */
package com.android.KnowingLife.dto;

/**
 * A relation between two members, as posted.
 */
public class AuxSiteMemberRelBase {
	private String FBPID;
	private String FPRID;
	private String FRBPID;
	public String getFBPID() {
		return FBPID;
	}
	public void setFBPID(String fBPID) {
		FBPID = fBPID;
	}
	public String getFPRID() {
		return FPRID;
	}
	public void setFPRID(String fPRID) {
		FPRID = fPRID;
	}
	public String getFRBPID() {
		return FRBPID;
	}
	public void setFRBPID(String fRBPID) {
		FRBPID = fRBPID;
	}
}
