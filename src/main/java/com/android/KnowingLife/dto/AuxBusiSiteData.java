package com.android.KnowingLife.dto;

import java.util.List;

/**
 * Content of GetSiteDataV95 for an industry site. Its JSON names carry no F/L prefix.
 */
public class AuxBusiSiteData {
	private List<AuxBusiSiteMember> Members;
	private List<AuxBusiSiteMembAttr> MembAttrs;
	public List<AuxBusiSiteMember> getMembers() {
		return Members;
	}
	public void setMembers(List<AuxBusiSiteMember> members) {
		Members = members;
	}
	public List<AuxBusiSiteMembAttr> getMembAttrs() {
		return MembAttrs;
	}
	public void setMembAttrs(List<AuxBusiSiteMembAttr> membAttrs) {
		MembAttrs = membAttrs;
	}
}
