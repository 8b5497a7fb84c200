package com.android.KnowingLife.dto;

/**
 * Content of a notice of type 5. Its own fields are read only by the page script, from the JSON.
 */
public class AuxNoticeActive extends AuxNoticeInfo {
	private static final long serialVersionUID = 1465329163447365597L;
}
