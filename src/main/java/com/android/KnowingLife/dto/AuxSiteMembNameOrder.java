/*
 * Describes one member field's display settings: an int index, a display name, the field name it
 * refers to, and a flag read through isFIsShowList. Values are stored as given, and no ordering by
 * FByIndex is applied here.
 */
package com.android.KnowingLife.dto;

public class AuxSiteMembNameOrder {
	private int FByIndex;
	private String FByName;
	private String FFieldName;
	private boolean FIsShowList;
	
	public int getFByIndex() {
		return FByIndex;
	}
	public void setFByIndex(int fByIndex) {
		FByIndex = fByIndex;
	}
	public String getFByName() {
		return FByName;
	}
	public void setFByName(String fByName) {
		FByName = fByName;
	}
	public String getFFieldName() {
		return FFieldName;
	}
	public void setFFieldName(String fFieldName) {
		FFieldName = fFieldName;
	}
	public boolean isFIsShowList() {
		return FIsShowList;
	}
	public void setFIsShowList(boolean fIsShowList) {
		FIsShowList = fIsShowList;
	}
}
