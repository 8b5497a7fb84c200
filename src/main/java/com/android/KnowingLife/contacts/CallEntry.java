/*
 * Holds one call-log row as filled by ContactsHelper.getCallEntries, plus a region string that
 * getCallEntries looks up separately; every field is written only through the setters.
 */
package com.android.KnowingLife.contacts;

public class CallEntry {
	/**
	 * Call time copied from Calls.DATE (milliseconds since the epoch); iDuration holds
	 * Calls.DURATION in seconds and iCallType holds Calls.TYPE.
	 */
	private long lDate;
	private int iDuration;
	private int iCallType;
	private String sName;
	private String sRegion;
	private String sPhoneNum;

	public int getiDuration() {
		return iDuration;
	}

	public void setiDuration(int iDuration) {
		this.iDuration = iDuration;
	}

	public long getlDate() {
		return lDate;
	}

	public void setlDate(long lDate) {
		this.lDate = lDate;
	}

	public int getiCallType() {
		return iCallType;
	}

	public void setiCallType(int iCallType) {
		this.iCallType = iCallType;
	}

	public String getsPhoneNum() {
		return sPhoneNum;
	}

	public void setsPhoneNum(String sPhoneNum) {
		this.sPhoneNum = sPhoneNum;
	}

	public String getsName() {
		return sName;
	}

	public void setsName(String sName) {
		this.sName = sName;
	}

	public String getsRegion() {
		return sRegion;
	}

	public void setsRegion(String sRegion) {
		this.sRegion = sRegion;
	}
}
