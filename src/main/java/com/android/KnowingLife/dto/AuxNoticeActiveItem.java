/*
 * Plain bean for one option of an activity. The special values in the class comment are read from
 * fields that stay 0 until set.
 */
package com.android.KnowingLife.dto;

/**
 * An option of an activity. FStockCount -1 unlimited, -2 unlimited without label; FPrice 0 shows no price; FCount > 0 marks it taken.
 */
public class AuxNoticeActiveItem {
	private int FCount;
	private String FID;
	private String FName;
	/**
	 * FPrice is a double, so the no-price case holds only when it is exactly 0.0.
	 */
	private double FPrice;
	private int FSelectedCount;
	/**
	 * Test for -1 and -2 before comparing stock with a count, since both mean no limit rather than
	 * a shortage.
	 */
	private int FStockCount;
	private String FUnitName;
	public int getFCount() {
		return FCount;
	}
	public void setFCount(int fCount) {
		FCount = fCount;
	}
	public String getFID() {
		return FID;
	}
	public void setFID(String fID) {
		FID = fID;
	}
	public String getFName() {
		return FName;
	}
	public void setFName(String fName) {
		FName = fName;
	}
	public double getFPrice() {
		return FPrice;
	}
	public void setFPrice(double fPrice) {
		FPrice = fPrice;
	}
	public int getFSelectedCount() {
		return FSelectedCount;
	}
	public void setFSelectedCount(int fSelectedCount) {
		FSelectedCount = fSelectedCount;
	}
	public int getFStockCount() {
		return FStockCount;
	}
	public void setFStockCount(int fStockCount) {
		FStockCount = fStockCount;
	}
	public String getFUnitName() {
		return FUnitName;
	}
	public void setFUnitName(String fUnitName) {
		FUnitName = fUnitName;
	}
}
