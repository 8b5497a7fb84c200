package com.android.KnowingLife.contacts;

/**
 * One call-log entry of a number: the call type, the date in epoch milliseconds and the duration in
 * seconds.
 */
public class SamePhoneData {
	private int type;
	private long date;
	private long duration;

	public SamePhoneData(int type, long date, long duration) {
		this.type = type;
		this.date = date;
		this.duration = duration;
	}

	/** 1 来电，2 去电，其他为未接 */
	public int getType() {
		return type;
	}

	public long getDate() {
		return date;
	}

	public long getDuration() {
		return duration;
	}
}
