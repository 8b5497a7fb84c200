/*
 * Mutable state of one side-menu entry: descriptive strings plus a click counter and two switches,
 * haveNew and select, kept with plain accessors and no logic.
 */
package com.android.KnowingLife.dto;

/**
 * An entry of the notice side menu: a region (ripCode, regionName) or sites (siteCodes, a JSON
 * array of site codes).
 */
public class NoticeLeftItem {
	/**
	 * Starts at 0 and changes only through setClickCount, so counting a click is a read, add and
	 * set done by the caller.
	 */
	private int clickCount;
	private String name;
	private String regionName;
	private String ripCode;
	private String siteCodes;
	private boolean haveNew;
	/**
	 * Setting one entry's select leaves other entries unchanged; keeping a single selection is the
	 * caller's job.
	 */
	private boolean select;
	public int getClickCount() {
		return clickCount;
	}
	public void setClickCount(int clickCount) {
		this.clickCount = clickCount;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getRegionName() {
		return regionName;
	}
	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}
	public String getRipCode() {
		return ripCode;
	}
	public void setRipCode(String ripCode) {
		this.ripCode = ripCode;
	}
	public String getSiteCodes() {
		return siteCodes;
	}
	public void setSiteCodes(String siteCodes) {
		this.siteCodes = siteCodes;
	}
	public boolean isHaveNew() {
		return haveNew;
	}
	public void setHaveNew(boolean haveNew) {
		this.haveNew = haveNew;
	}
	public boolean isSelect() {
		return select;
	}
	public void setSelect(boolean select) {
		this.select = select;
	}
}
