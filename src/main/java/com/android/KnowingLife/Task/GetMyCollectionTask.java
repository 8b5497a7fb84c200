/*
 * Fetches a page of the user's collected notices from GetMyCollectionV95 for a collection type
 * fixed at construction. The type sets both the request's type parameter and a per-type cache
 * file, so each type's first page is cached separately. Results go to a TaskBaseListener as the
 * full WebResult. onTaskStart comes before the call, and onTaskEnd comes after the outcome
 * callback.
 */
package com.android.KnowingLife.Task;

import android.content.Context;
import android.os.AsyncTask;

import com.android.KnowingLife.dto.AuxNoticeRow;
import com.android.KnowingLife.dto.WebResult;
import com.android.KnowingLife.intenet.WebData;
import com.android.KnowingLife.intenet.WebService;
import com.android.KnowingLife.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.CacheFileUtil;
import com.android.KnowingLife.util.JsonUtil;
import com.android.KnowingLife.util.UserUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class GetMyCollectionTask extends
		AsyncTask<String, String, WebResult<List<AuxNoticeRow>>> {
	private TaskBaseListener<WebResult<List<AuxNoticeRow>>> mInterface;
	/**
	 * Sent as the type parameter and used in the cache file name; for example, type 2 caches to
	 * 2.cache under the collection folder.
	 */
	int type;
	String cacheFile;

	public GetMyCollectionTask(Context context, TaskBaseListener<WebResult<List<AuxNoticeRow>>> mInterface,
			int type) {
		this.mInterface = mInterface;
		this.type = type;
		cacheFile = "/sdcard/Android/data/com.android.KnowingLife/personal/myCollection/" + type
				+ ".cache";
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
		// For type 1 the serialNo is sent empty, and any other type sends the device ID from
		// WebData. params[0] is the page size and params[1] the lastGetTime cursor.
		WebResult<List<AuxNoticeRow>> result = ws.getResult(
				"GetMyCollectionV95", new String[] { "uid", "pass", "type",
						"serialNo", "pageSize", "lastGetTime" },
				new Object[] { UserUtil.getFUID(), UserUtil.getFPassword(),
						type, type == 1 ? "" : WebData.getDeviceID(),
						params[0], params[1] });
		// Only a successful first-page call, one with an empty lastGetTime, rewrites this type's
		// cache file.
		if (result != null && result.isSuccess() && params[1].equals("")) {
			CacheFileUtil.saveFile(JsonUtil.toJson(result), cacheFile);
		}
		return result;
	}

	@Override
	protected void onPostExecute(WebResult<List<AuxNoticeRow>> result) {
		// Flags other than 0 to 3 fall through with no outcome callback before onTaskEnd.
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
