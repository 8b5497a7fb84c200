/*
 * Holds the descriptive data shared by searched and recommended sites: identity (FNID, FSCode,
 * FName, FTypeCode), description and photo URL, creator, four link fields and three boolean flags.
 * AuxRecSiteInfo and AuxSearchSiteInfo extend this class. Because the fields are private, the
 * subclasses reach them only through these accessors. The class implements Serializable, so both
 * subclasses inherit that without declaring it.
 */
package com.android.KnowingLife.dto;

import java.io.Serializable;

public class AuxSiteBaseInfo implements Serializable{


	/**
	 * Java checks this id on deserialization, so changing it makes previously serialized instances
	 * unreadable.
	 */
	private static final long serialVersionUID = -6169747874462108310L;
	private String FCreator;
	private String FDescription;
	/**
	 * The three boolean flags use is-prefixed getters, following the bean convention for boolean
	 * properties.
	 */
	private boolean FIsGroupSite;
	private boolean FIsRealAudit;
	private boolean FIsRgnPlatform;
	private String FLinkEmail;
	private String FLinkPerson;
	private String FLinkPhone;
	private String FLinkQQ;
	private String FName;
	private String FNID;
	private String FPhotoUrl;
	private String FSCode;
	/**
	 * The type code is an int, while the site code FSCode is a string.
	 */
	private int FTypeCode;
	
	public String getFDescription() {
		return FDescription;
	}
	public void setFDescription(String fDescription) {
		FDescription = fDescription;
	}
	public boolean isFIsGroupSite() {
		return FIsGroupSite;
	}
	public void setFIsGroupSite(boolean fIsGroupSite) {
		FIsGroupSite = fIsGroupSite;
	}
	public boolean isFIsRealAudit() {
		return FIsRealAudit;
	}
	public void setFIsRealAudit(boolean fIsRealAudit) {
		FIsRealAudit = fIsRealAudit;
	}
	public String getFName() {
		return FName;
	}
	public void setFName(String fName) {
		FName = fName;
	}
	public String getFNID() {
		return FNID;
	}
	public void setFNID(String fNID) {
		FNID = fNID;
	}
	public String getFPhotoUrl() {
		return FPhotoUrl;
	}
	public void setFPhotoUrl(String fPhotoUrl) {
		FPhotoUrl = fPhotoUrl;
	}
	public String getFSCode() {
		return FSCode;
	}
	public void setFSCode(String fSCode) {
		FSCode = fSCode;
	}
	public int getFTypeCode() {
		return FTypeCode;
	}
	public void setFTypeCode(int fTypeCode) {
		FTypeCode = fTypeCode;
	}
	public String getFCreator() {
		return FCreator;
	}
	public void setFCreator(String fCreator) {
		FCreator = fCreator;
	}
	public String getFLinkEmail() {
		return FLinkEmail;
	}
	public void setFLinkEmail(String fLinkEmail) {
		FLinkEmail = fLinkEmail;
	}
	public String getFLinkPerson() {
		return FLinkPerson;
	}
	public void setFLinkPerson(String fLinkPerson) {
		FLinkPerson = fLinkPerson;
	}
	public String getFLinkPhone() {
		return FLinkPhone;
	}
	public void setFLinkPhone(String fLinkPhone) {
		FLinkPhone = fLinkPhone;
	}
	public String getFLinkQQ() {
		return FLinkQQ;
	}
	public void setFLinkQQ(String fLinkQQ) {
		FLinkQQ = fLinkQQ;
	}
	public boolean isFIsRgnPlatform() {
		return FIsRgnPlatform;
	}
	public void setFIsRgnPlatform(boolean fIsRgnPlatform) {
		FIsRgnPlatform = fIsRgnPlatform;
	}
	
}
