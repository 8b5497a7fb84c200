/*
 * Receives new province and city names when the notice region changes.
 */
package com.android.KnowingLife.interfaces;

public interface OnNoticeRefreshRegionListener {
	//ËùÔÚÇøÓòÐÞ¸Ä
	public void onRefreshNoticeRegionName(String nPro,String nCity);
}
