/*
 * Mutable record of seven String fields with plain getters and setters; unlike BasePhone there are
 * no key constants and no defaults, so each getter returns null until set.
 */
package com.android.KnowingLife.entity;

public class PhoneRelation {
	private String fPRID;
	private String fRBPID;
	private String fBPID;
	private String fOrder;
	private String fIsAdd;
	private String fIsPrivate;
	/**
	 * The only capitalised field; its accessors keep the F (getFIsUpdate, setFIsUpdate) while the
	 * others drop it.
	 */
	private String FIsUpdate;

	public String getFIsUpdate() {
		return FIsUpdate;
	}
	public void setFIsUpdate(String fIsUpdate) {
		FIsUpdate = fIsUpdate;
	}

	public String getPRID() {
		return fPRID;
	}

	public void setPRID(String fPRID) {
		this.fPRID = fPRID;
	}

	public String getIsAdd() {
		return fIsAdd;
	}

	public void setIsAdd(String fIsAdd) {
		this.fIsAdd = fIsAdd;
	}

	public String getOrder() {
		return fOrder;
	}

	public void setOrder(String fOrder) {
		this.fOrder = fOrder;
	}

	public String getBPID() {
		return fBPID;
	}

	public void setBPID(String fBPID) {
		this.fBPID = fBPID;
	}

	public String getRBPID() {
		return fRBPID;
	}

	public void setRBPID(String fRBPID) {
		this.fRBPID = fRBPID;
	}

	public String getIsPrivate() {
		return fIsPrivate;
	}

	public void setIsPrivate(String fIsPrivate) {
		this.fIsPrivate = fIsPrivate;
	}
}
