/*
 * Fetches a notice's basic information from GetNoticeInfoV95 and gives it to a TaskBaseListener as
 * a pair: the content and an integer parsed from the result message. Each successful response is
 * saved as JSON in a cache file named after the notice id. When the network fails or the server
 * reports another error, readCache replays that file so the listener can still receive the last
 * stored data. onPreExecute does not call onTaskStart.
 */
package com.android.KnowingLife.Task;

import android.os.AsyncTask;
import android.util.Pair;

import com.android.KnowingLife.dto.WebResult;
import com.android.KnowingLife.intenet.WebData;
import com.android.KnowingLife.intenet.WebService;
import com.android.KnowingLife.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.CacheFileUtil;
import com.android.KnowingLife.util.JsonUtil;
import com.android.KnowingLife.util.UserUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 获取公告基本信息
 */
public class GetNoticeInfoTask extends
		AsyncTask<String, Void, WebResult<Object>> {

	private TaskBaseListener<Pair<Object, Integer>> listener;
	/**
	 * nid comes from the constructor and selects both the requested notice and the cache file; for
	 * example, nid 42 maps to 42.cache in the notice folder.
	 */
	private String nid, cacheFile;

	public GetNoticeInfoTask(TaskBaseListener<Pair<Object, Integer>> listener,
			String nid) {
		this.listener = listener;
		cacheFile = "/sdcard/Android/data/com.android.KnowingLife/notice/" + nid + ".cache";
		this.nid = nid;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected WebResult<Object> doInBackground(String... params) {
		Type bmType = new TypeToken<Object>() {
		}.getType();
		Type typeOfT = new TypeToken<WebResult<Object>>() {
		}.getType();

		
		WebService<Object> ws = new WebService<Object>(bmType, typeOfT);
		// params[0] is sent as uid while the password comes from UserUtil; ripCode is read from
		// the NoticeRSCode preference and is empty when unset.
		WebResult<Object> result = ws.getResult("GetNoticeInfoV95",
				new String[] { "ripCode", "uid", "pass", "nid" },
				new Object[] { WebData.getInstance().getSharedPreferences().getString("NoticeRSCode", ""),params[0],
						UserUtil.getFPassword(), nid });
		if (result.isSuccess()) {
			CacheFileUtil.saveFile(JsonUtil.toJson(result), cacheFile);
		}
		return result;
	}

	@Override
	protected void onPostExecute(WebResult<Object> result) {
		super.onPostExecute(result);
		listener.onTaskEnd();
		switch (result.getResultFlag()) {
		case 0:
			// On success the server message must be a decimal integer string, because it is parsed
			// with Integer.valueOf; for example, a message "3" gives the pair (content, 3).
			listener.onSuccess(Pair.create(result.getContent(), Integer.valueOf(result.getMsg())));
			break;
		case 1:
			listener.onNoWeb();
			// After onNoWeb the cached copy, if present, is delivered through onSuccess, so the
			// listener can receive two callbacks in one run.
			readCache();
			break;
		case 2:
			listener.onPasswordError();
			break;
		default:
			listener.onFail(result.getMsg());
			readCache();
			break;
		}
	}

	/**
	 * 判断有没有下载过公告详细
	 */
	private void readCache() {
		// Missing or empty cache content does nothing. A cached result is replayed only when both
		// its message and its content are present, and its message must parse as an integer, as on
		// the live path.
		String content = CacheFileUtil.readFile(cacheFile);
		if (content != null && !content.equals("")) {
			Type type = new TypeToken<WebResult<Object>>() {
			}.getType();
			WebResult<Object> result = (WebResult<Object>) JsonUtil.json2Any(
					content, type);
			if (result.getMsg() != null && result.getContent() != null)
				listener.onSuccess(Pair.create(result.getContent(), Integer.valueOf(result.getMsg())));
		}
	}

}
