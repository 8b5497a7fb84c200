/*
 * Task listener with String results that also reports link state changes.
 */
package com.android.KnowingLife.interfaces;

public interface ExtInfoInterface extends TaskBaseListener<String> {
	public void onLinkChange(boolean linked);
}
