package com.android.KnowingLife.entity;

/**
 * A contact of the phone's own address book.
 */
public class Contact {
	private String name;
	private String number;

	public Contact(String name, String number) {
		this.name = name;
		this.number = number;
	}

	public String getName() {
		return name;
	}

	public String getNumber() {
		return number;
	}
}
