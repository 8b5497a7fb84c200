/*
 * Call log menu actions for the entry at a position, plus clearing the whole log.
 */
package com.android.KnowingLife.interfaces;

public interface CallLogMenuListener {

	void call(int pos);
	void sendSMS(int pos);
	void addNumberInfo(int pos);
	void deleteLog(int pos);
	void clearLog();
}
