package com.android.KnowingLife.dto;

/**
 * Content of a notice of type 8. Its own fields are read only by the page script, from the JSON.
 */
public class AuxNoticeSale extends AuxNoticeInfo {
	private static final long serialVersionUID = -5865637308128678642L;
}
