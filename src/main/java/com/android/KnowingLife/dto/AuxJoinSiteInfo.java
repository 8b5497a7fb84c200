/*
 * Extends AuxSiteBaseInfo with a joined site's boolean flags, two counts, status code, a list of
 * AuxSiteMembNameOrder and one AuxSiteCustomeParam. The getters return the stored list and object
 * themselves, so changes made through them reach this instance. Each field is null, false or 0
 * until set.
 */
package com.android.KnowingLife.dto;

import java.util.List;

/**
 * A site the user has joined, or a child site. FStatusCode 0 usable, 1 unusable, 2 deleted, 3 recommendation.
 */
public class AuxJoinSiteInfo extends AuxSiteBaseInfo {
	/**
	 * Only Java serialization reads this value. It rejects a stream written with a different
	 * value, so changing it makes copies stored earlier unreadable.
	 */
	private static final long serialVersionUID = -3356415626925087139L;
	private String FBID;
	private int FDataRightCode;
	private String FGradeCode;
	private boolean FIsGroupUser;
	private boolean FIsOpenMobiInfo;
	private boolean FIsOpenMobiNews;
	private boolean FIsOpenMobiNotice;
	private boolean FIsOpenMobiTalk;
	/**
	 * The two counts are plain ints with no range check, so a negative value passes through as is.
	 */
	private int FNewInfoCount;
	private int FNewItemCount;
	/**
	 * An unset code is 0, which by the codes above reads as usable.
	 */
	private int FStatusCode;
	/**
	 * This is null until set, so callers that iterate it need a null check.
	 */
	private List<AuxSiteMembNameOrder> LMembNameOrder;
	private AuxSiteCustomeParam OSiteCustomParam;
	public String getFBID() {
		return FBID;
	}
	public void setFBID(String fBID) {
		FBID = fBID;
	}
	public int getFDataRightCode() {
		return FDataRightCode;
	}
	public void setFDataRightCode(int fDataRightCode) {
		FDataRightCode = fDataRightCode;
	}
	public String getFGradeCode() {
		return FGradeCode;
	}
	public void setFGradeCode(String fGradeCode) {
		FGradeCode = fGradeCode;
	}
	public boolean isFIsGroupUser() {
		return FIsGroupUser;
	}
	public void setFIsGroupUser(boolean fIsGroupUser) {
		FIsGroupUser = fIsGroupUser;
	}
	public boolean isFIsOpenMobiInfo() {
		return FIsOpenMobiInfo;
	}
	public void setFIsOpenMobiInfo(boolean fIsOpenMobiInfo) {
		FIsOpenMobiInfo = fIsOpenMobiInfo;
	}
	public boolean isFIsOpenMobiNews() {
		return FIsOpenMobiNews;
	}
	public void setFIsOpenMobiNews(boolean fIsOpenMobiNews) {
		FIsOpenMobiNews = fIsOpenMobiNews;
	}
	public boolean isFIsOpenMobiNotice() {
		return FIsOpenMobiNotice;
	}
	public void setFIsOpenMobiNotice(boolean fIsOpenMobiNotice) {
		FIsOpenMobiNotice = fIsOpenMobiNotice;
	}
	public boolean isFIsOpenMobiTalk() {
		return FIsOpenMobiTalk;
	}
	public void setFIsOpenMobiTalk(boolean fIsOpenMobiTalk) {
		FIsOpenMobiTalk = fIsOpenMobiTalk;
	}
	public int getFNewInfoCount() {
		return FNewInfoCount;
	}
	public void setFNewInfoCount(int fNewInfoCount) {
		FNewInfoCount = fNewInfoCount;
	}
	public int getFNewItemCount() {
		return FNewItemCount;
	}
	public void setFNewItemCount(int fNewItemCount) {
		FNewItemCount = fNewItemCount;
	}
	public int getFStatusCode() {
		return FStatusCode;
	}
	public void setFStatusCode(int fStatusCode) {
		FStatusCode = fStatusCode;
	}
	public List<AuxSiteMembNameOrder> getLMembNameOrder() {
		return LMembNameOrder;
	}
	public void setLMembNameOrder(List<AuxSiteMembNameOrder> lMembNameOrder) {
		LMembNameOrder = lMembNameOrder;
	}
	public AuxSiteCustomeParam getOSiteCustomParam() {
		return OSiteCustomParam;
	}
	public void setOSiteCustomParam(AuxSiteCustomeParam oSiteCustomParam) {
		OSiteCustomParam = oSiteCustomParam;
	}
}
