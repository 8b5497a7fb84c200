/*
 * Plain holder of three String fields and an int flag with getters and setters; nothing is
 * validated, so the strings start null and the flag starts at 0 until set.
 */
package com.android.KnowingLife.entity;

public class AreaCode {
	private String number; 
	private String Head; 
	private String End; 
	private int flag;
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getHead() {
		return Head;
	}
	public void setHead(String head) {
		Head = head;
	}
	public String getEnd() {
		return End;
	}
	public void setEnd(String end) {
		End = end;
	}
	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	
	
}
