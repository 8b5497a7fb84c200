package com.android.KnowingLife.dto;

/**
 * Content of a notice of type 6. Its own fields are read only by the page script, from the JSON.
 */
public class AuxNoticeVote extends AuxNoticeInfo {
	private static final long serialVersionUID = 7404041476225467443L;
}
