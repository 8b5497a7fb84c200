/*
 * Two callbacks, setParams and onMeasure, each receiving a single String parameter.
 */
package com.android.KnowingLife.interfaces;

public interface NineLockListener {
	
	/** ÉèÖÃÊý¾Ý */
	public void setParams(String params);
	
	/** ¼ì²é */
	public void onMeasure(String params);
}
