/*
 * Receives the entered text when an edit dialog is confirmed, or its cancellation.
 */
package com.android.KnowingLife.interfaces;

public interface EditDialogListener {
	public void onEditSure(String text);
	public void onEditCancel();
}
