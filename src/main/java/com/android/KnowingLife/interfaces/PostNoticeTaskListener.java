/*
 * Task listener with Object results, adding a failure callback with a key and file info list.
 */
package com.android.KnowingLife.interfaces;

import java.util.List;

public interface PostNoticeTaskListener extends TaskBaseListener<Object> {
	public void onFail(String key,List<String> fileInfo);
}
