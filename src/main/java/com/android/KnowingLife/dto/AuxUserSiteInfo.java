/*
 * Bundles four lists about the user's sites, each set whole and returned by reference with no
 * copy.
 */
package com.android.KnowingLife.dto;

import java.util.List;

/**
 * The user's sites: joined, recommended, their fetch times and the business attributes.
 */
public class AuxUserSiteInfo {
	/**
	 * A list never set stays null, which differs from an empty list, so readers test for null
	 * before iterating; the four lists are not checked against one another.
	 */
	private List<AuxBusiSiteAttr> LBusiSiteAttr;
	private List<AuxJoinSiteInfo> LJoinSite;
	private List<AuxRecSiteInfo> LRecommSite;
	private List<AuxSiteGetTime> LSiteGetTime;
	public List<AuxBusiSiteAttr> getLBusiSiteAttr() {
		return LBusiSiteAttr;
	}
	public void setLBusiSiteAttr(List<AuxBusiSiteAttr> lBusiSiteAttr) {
		LBusiSiteAttr = lBusiSiteAttr;
	}
	public List<AuxJoinSiteInfo> getLJoinSite() {
		return LJoinSite;
	}
	public void setLJoinSite(List<AuxJoinSiteInfo> lJoinSite) {
		LJoinSite = lJoinSite;
	}
	public List<AuxRecSiteInfo> getLRecommSite() {
		return LRecommSite;
	}
	public void setLRecommSite(List<AuxRecSiteInfo> lRecommSite) {
		LRecommSite = lRecommSite;
	}
	public List<AuxSiteGetTime> getLSiteGetTime() {
		return LSiteGetTime;
	}
	public void setLSiteGetTime(List<AuxSiteGetTime> lSiteGetTime) {
		LSiteGetTime = lSiteGetTime;
	}
}
