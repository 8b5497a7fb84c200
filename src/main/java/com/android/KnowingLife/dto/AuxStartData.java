/*
 * Pairs a server time string with a list of new-item counts.
 */
package com.android.KnowingLife.dto;

import java.util.List;

/**
 * The new-item counts and the server time.
 */
public class AuxStartData {
	private String FGetTime;
	/**
	 * Stored by reference and null until set; changes made through the getter's list change this
	 * object's list.
	 */
	private List<AuxSiteMobiMediaCount> LSiteMobiMediaCount;
	public String getFGetTime() {
		return FGetTime;
	}
	public void setFGetTime(String fGetTime) {
		FGetTime = fGetTime;
	}
	public List<AuxSiteMobiMediaCount> getLSiteMobiMediaCount() {
		return LSiteMobiMediaCount;
	}
	public void setLSiteMobiMediaCount(List<AuxSiteMobiMediaCount> lSiteMobiMediaCount) {
		LSiteMobiMediaCount = lSiteMobiMediaCount;
	}
}
