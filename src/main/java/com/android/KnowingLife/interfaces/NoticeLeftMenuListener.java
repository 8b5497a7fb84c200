/*
 * Click callback for a NoticeLeftItem, passing isCheck and hasGametree flags.
 */
package com.android.KnowingLife.interfaces;

import com.android.KnowingLife.dto.NoticeLeftItem;

public interface NoticeLeftMenuListener {
	public void onClick(NoticeLeftItem obj,boolean isCheck,boolean hasGametree);
}
