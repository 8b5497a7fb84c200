package com.android.KnowingLife.dto;

/**
 * A group header of the site lists. Flag in SiteListActivity: 0 normal or industry sites, 1
 * recommended; in SiteDetailListActivity: 0 sub-sites, 1 categories, 2 members.
 */
public class SiteGroup {
	private String name;
	private int flag;
	private boolean busiSite;
	public SiteGroup(String name, int flag) {
		this(name, flag, false);
	}
	public SiteGroup(String name, int flag, boolean isBusiSite) {
		this.name = name;
		this.flag = flag;
		this.busiSite = isBusiSite;
	}
	public String getName() {
		return name;
	}
	public int getFlag() {
		return flag;
	}
	public boolean isBusiSite() {
		return busiSite;
	}
}
