/*
 * Groups a name with two lists of AuxPhoneBookItem, one for emails and one for phones. Both lists
 * stay null until they are set, and each getter returns the stored list itself.
 */
package com.android.KnowingLife.dto;

import java.util.List;

public class AuxPhoneBook {
	String FName;
	List<AuxPhoneBookItem> LEmails;
	List<AuxPhoneBookItem> LPhones;
	public String getFName() {
		return FName;
	}
	public void setFName(String fName) {
		FName = fName;
	}
	public List<AuxPhoneBookItem> getLEmails() {
		return LEmails;
	}
	public void setLEmails(List<AuxPhoneBookItem> lEmails) {
		LEmails = lEmails;
	}
	public List<AuxPhoneBookItem> getLPhones() {
		return LPhones;
	}
	public void setLPhones(List<AuxPhoneBookItem> lPhones) {
		LPhones = lPhones;
	}
}
