package com.android.KnowingLife.interfaces;

/**
 * Both callbacks identify the affected site by its integer id.
 */
public interface AddSiteListener {
	/**
	 * ¹Ø×¢ÊÂ¼þ
	 * @param siteId
	 */
	public void onAdd(int siteId);
	/**
	 * ²é¿´ÊÂ¼þ
	 * @param siteId
	 */
	public void onShowDetail(int siteId);
}
