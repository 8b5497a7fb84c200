/*
 * Two choices from a call selection dialog: call directly, or dial.
 */
package com.android.KnowingLife.interfaces;

public interface CallSelectDialogListener {

	void onCall();

	void onDial();
}
