package com.android.KnowingLife.dto;

/**
 * Content of a notice of type 7. Its own fields are read only by the page script, from the JSON.
 */
public class AuxNoticeInvest extends AuxNoticeInfo {
	private static final long serialVersionUID = 8499919291903772215L;
}
