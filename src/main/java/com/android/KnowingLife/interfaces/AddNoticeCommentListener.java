/*
 * Reports whether adding a notice comment succeeded, passing the comment and result.
 */
package com.android.KnowingLife.interfaces;

public interface AddNoticeCommentListener {
	void onSucceed(String sComment,String sResult);
	void onFail();
}
