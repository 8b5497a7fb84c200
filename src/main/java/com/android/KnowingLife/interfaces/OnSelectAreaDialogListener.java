/*
 * Receives province, city, county and area code submitted from an area dialog.
 */
package com.android.KnowingLife.interfaces;

public interface OnSelectAreaDialogListener {
	
	public void onSubmit(String sProvince,String sCity,String sCounty,String sAreaCode);
}
