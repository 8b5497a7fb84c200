/*
 * Bundles a site's pending applications: a count, the site name and code, a list of AuxSiteApply
 * entries and a list of AuxNoticePostItem groups. FCount is set on its own, so nothing here keeps
 * it equal to the size of LSiteApply. The lists are null until set and are returned by reference.
 */
package com.android.KnowingLife.dto;

import java.io.Serializable;
import java.util.List;

public class AuxSiteAudit implements Serializable{
	private static final long serialVersionUID = -440219761683991901L;
	int FCount;
	String FName;
	String FSCode;
	List<AuxSiteApply> LSiteApply;
	List<AuxNoticePostItem> LUserGroup;
	public int getFCount() {
		return FCount;
	}
	public void setFCount(int fCount) {
		FCount = fCount;
	}
	public String getFName() {
		return FName;
	}
	public void setFName(String fName) {
		FName = fName;
	}
	public String getFSCode() {
		return FSCode;
	}
	public void setFSCode(String fSCode) {
		FSCode = fSCode;
	}
	public List<AuxSiteApply> getLSiteApply() {
		return LSiteApply;
	}
	public void setLSiteApply(List<AuxSiteApply> lSiteApply) {
		LSiteApply = lSiteApply;
	}
	public List<AuxNoticePostItem> getLUserGroup() {
		return LUserGroup;
	}
	public void setLUserGroup(List<AuxNoticePostItem> lUserGroup) {
		LUserGroup = lUserGroup;
	}
}
