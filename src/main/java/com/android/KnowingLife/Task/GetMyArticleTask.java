/*
 * Loads a page of the signed-in user's articles from GetMyArticleV95 in the background and hands
 * the whole WebResult to a TaskBaseListener. A successful first-page response is also serialized
 * to JSON and written to a fixed cache file. The listener gets onTaskStart before the request, and
 * onTaskEnd after the outcome callback.
 */
package com.android.KnowingLife.Task;

import android.content.Context;
import android.os.AsyncTask;

import com.android.KnowingLife.dto.AuxNoticeRow;
import com.android.KnowingLife.dto.WebResult;
import com.android.KnowingLife.intenet.WebService;
import com.android.KnowingLife.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.CacheFileUtil;
import com.android.KnowingLife.util.JsonUtil;
import com.android.KnowingLife.util.UserUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class GetMyArticleTask extends
		AsyncTask<String, String, WebResult<List<AuxNoticeRow>>> {
	private TaskBaseListener<WebResult<List<AuxNoticeRow>>> mInterface;
	private String cacheFile;

	/**
	 * The context argument is not stored; only the listener and the fixed cache path are kept.
	 */
	public GetMyArticleTask(Context context,
			TaskBaseListener<WebResult<List<AuxNoticeRow>>> inf) {
		
		mInterface = inf;
		cacheFile = "/sdcard/Android/data/com.android.KnowingLife/personal/myarticle.cache";
	}

	@Override
	protected void onPreExecute() {
		mInterface.onTaskStart();
		super.onPreExecute();
	}

	@Override
	protected WebResult<List<AuxNoticeRow>> doInBackground(String... params) {
		Type bmType = new TypeToken<List<AuxNoticeRow>>() {
		}.getType();// 不可约参数化
		Type typeOfT = new TypeToken<WebResult<List<AuxNoticeRow>>>() {
		}.getType();// 不可约参数化

		WebService<List<AuxNoticeRow>> ws = new WebService<List<AuxNoticeRow>>(
				bmType, typeOfT);
		// params[0] is the page size and params[1] the lastGetTime cursor; both are passed through
		// unchanged.
		WebResult<List<AuxNoticeRow>> result = ws.getResult("GetMyArticleV95",
				new String[] { "uid", "pass", "pageSize", "lastGetTime" },
				new Object[] {  UserUtil.getFUID(),UserUtil.getFPassword(), params[0], params[1] });
		// Only an empty lastGetTime, meaning the first page, overwrites the cache, so later pages
		// never replace the cached first page; params[1] must be non-null here.
		if (result != null && result.isSuccess() && params[1].equals("")) {
			CacheFileUtil.saveFile(JsonUtil.toJson(result), cacheFile);
		}
		return result;
	}

	@Override
	protected void onPostExecute(WebResult<List<AuxNoticeRow>> result) {
		// A flag outside 0 to 3 produces no outcome callback, so the listener then sees only
		// onTaskEnd.
		switch (result.getResultFlag()) {
		case 0:
			mInterface.onSuccess(result);
			break;
		case 1:
			mInterface.onNoWeb();
			break;
		case 2:
			mInterface.onPasswordError();
			break;
		case 3:
			mInterface.onFail(result.getMsg());
			break;
		}
		mInterface.onTaskEnd();
		super.onPostExecute(result);
	}
}
