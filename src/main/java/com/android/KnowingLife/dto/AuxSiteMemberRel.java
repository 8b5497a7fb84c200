package com.android.KnowingLife.dto;

/**
 * A relation between two members, as fetched. FFlag 1 keeps it in PbRelative.
 */
public class AuxSiteMemberRel extends AuxSiteMemberRelBase {
	private int FFlag;
	private boolean FIsPrivate;
	private int FOrderNo;
	public int getFFlag() {
		return FFlag;
	}
	public void setFFlag(int fFlag) {
		FFlag = fFlag;
	}
	public boolean isFIsPrivate() {
		return FIsPrivate;
	}
	public void setFIsPrivate(boolean fIsPrivate) {
		FIsPrivate = fIsPrivate;
	}
	public int getFOrderNo() {
		return FOrderNo;
	}
	public void setFOrderNo(int fOrderNo) {
		FOrderNo = fOrderNo;
	}
}
