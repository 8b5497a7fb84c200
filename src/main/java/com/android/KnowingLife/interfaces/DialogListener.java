/*
 * Receives a dialog's positive or negative button choice.
 */
package com.android.KnowingLife.interfaces;

/**
 * ¶Ô»°¿ò¼àÌýÆ÷
 */
public interface DialogListener {
	void onPositive();
	
	void onNegative();
}
