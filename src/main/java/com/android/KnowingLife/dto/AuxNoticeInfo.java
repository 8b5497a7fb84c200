/*
 * Serializable bean holding a full notice: text, publisher, counts, site code and name, type and
 * images. AuxNoticeActive and AuxNoticeInvest extend it for types 5 and 7 and add no fields of
 * their own, so all their Java-side data lives here. getLImage returns the stored list itself, so
 * a caller that changes it changes this notice.
 */
package com.android.KnowingLife.dto;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A notice in full. Its JSON is handed to the page script, so the names stay.
 */
public class AuxNoticeInfo implements Serializable {
	/**
	 * Java serialization checks this value when reading, so changing it makes copies written
	 * earlier unreadable. Each subclass carries its own value.
	 */
	private static final long serialVersionUID = -1845104962322931708L;
	private String FContent;
	private boolean FIsAllowRemark;
	private String FNID;
	private String FPubTime;
	private String FPubUID;
	private String FPubUserName;
	private int FReadBackCode;
	private int FReadCount;
	private int FRemarkCount;
	private String FSCode;
	private String FSName;
	private String FTitle;
	/**
	 * When unset it reads 0. The two subclasses stand for types 5 and 7.
	 */
	private int FTypeCode;
	/**
	 * Declared as ArrayList, which is Serializable, and its AuxNoticeImage elements are too, so
	 * the whole notice serializes. It is null until set.
	 */
	private ArrayList<AuxNoticeImage> LImage;
	public String getFContent() {
		return FContent;
	}
	public void setFContent(String fContent) {
		FContent = fContent;
	}
	public boolean isFIsAllowRemark() {
		return FIsAllowRemark;
	}
	public void setFIsAllowRemark(boolean fIsAllowRemark) {
		FIsAllowRemark = fIsAllowRemark;
	}
	public String getFNID() {
		return FNID;
	}
	public void setFNID(String fNID) {
		FNID = fNID;
	}
	public String getFPubTime() {
		return FPubTime;
	}
	public void setFPubTime(String fPubTime) {
		FPubTime = fPubTime;
	}
	public String getFPubUID() {
		return FPubUID;
	}
	public void setFPubUID(String fPubUID) {
		FPubUID = fPubUID;
	}
	public String getFPubUserName() {
		return FPubUserName;
	}
	public void setFPubUserName(String fPubUserName) {
		FPubUserName = fPubUserName;
	}
	public int getFReadBackCode() {
		return FReadBackCode;
	}
	public void setFReadBackCode(int fReadBackCode) {
		FReadBackCode = fReadBackCode;
	}
	public int getFReadCount() {
		return FReadCount;
	}
	public void setFReadCount(int fReadCount) {
		FReadCount = fReadCount;
	}
	public int getFRemarkCount() {
		return FRemarkCount;
	}
	public void setFRemarkCount(int fRemarkCount) {
		FRemarkCount = fRemarkCount;
	}
	public String getFSCode() {
		return FSCode;
	}
	public void setFSCode(String fSCode) {
		FSCode = fSCode;
	}
	public String getFSName() {
		return FSName;
	}
	public void setFSName(String fSName) {
		FSName = fSName;
	}
	public String getFTitle() {
		return FTitle;
	}
	public void setFTitle(String fTitle) {
		FTitle = fTitle;
	}
	public int getFTypeCode() {
		return FTypeCode;
	}
	public void setFTypeCode(int fTypeCode) {
		FTypeCode = fTypeCode;
	}
	public ArrayList<AuxNoticeImage> getLImage() {
		return LImage;
	}
	public void setLImage(ArrayList<AuxNoticeImage> lImage) {
		LImage = lImage;
	}
}
