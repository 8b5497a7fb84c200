/*
 * Aggregates five lists that travel together: next sites, last-fetch times per site code
 * (AuxSiteGetTime), members, member relations and site types. The class only stores them. Getters
 * return the same list objects the setters received, so changes to a returned list show in this
 * object, and any list never set stays null.
 */
package com.android.KnowingLife.dto;

import java.util.List;

public class AuxSiteInfo {
	private List<AuxJoinSiteInfo> LNextSite;
	private List<AuxSiteGetTime> LSiteGetTime;
	private List<AuxSiteMember> LSiteMember;
	private List<AuxSiteMemberRel> LSiteMemberRel;
	private List<AuxSiteTypeInfo> LSiteType;
	
	public List<AuxJoinSiteInfo> getLNextSite() {
		return LNextSite;
	}
	public void setLNextSite(List<AuxJoinSiteInfo> lNextSite) {
		LNextSite = lNextSite;
	}
	public List<AuxSiteGetTime> getLSiteGetTime() {
		return LSiteGetTime;
	}
	public void setLSiteGetTime(List<AuxSiteGetTime> lSiteGetTime) {
		LSiteGetTime = lSiteGetTime;
	}
	public List<AuxSiteMember> getLSiteMember() {
		return LSiteMember;
	}
	public void setLSiteMember(List<AuxSiteMember> lSiteMember) {
		LSiteMember = lSiteMember;
	}
	public List<AuxSiteMemberRel> getLSiteMemberRel() {
		return LSiteMemberRel;
	}
	public void setLSiteMemberRel(List<AuxSiteMemberRel> lSiteMemberRel) {
		LSiteMemberRel = lSiteMemberRel;
	}
	public List<AuxSiteTypeInfo> getLSiteType() {
		return LSiteType;
	}
	public void setLSiteType(List<AuxSiteTypeInfo> lSiteType) {
		LSiteType = lSiteType;
	}

}
