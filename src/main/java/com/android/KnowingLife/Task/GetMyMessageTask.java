/*
 * Retrieves a page of the user's messages of one type from GetMyMessageV95 and passes only the
 * content list to a TaskBaseListener. The type given to the constructor is sent with each request
 * and names the cache file. A successful first-page result is written to that file as JSON.
 * onTaskStart runs before the background call, and the outcome callback runs before onTaskEnd.
 */
package com.android.KnowingLife.Task;

import android.content.Context;
import android.os.AsyncTask;

import com.android.KnowingLife.dto.AuxMyMessage;
import com.android.KnowingLife.dto.WebResult;
import com.android.KnowingLife.intenet.WebService;
import com.android.KnowingLife.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.CacheFileUtil;
import com.android.KnowingLife.util.JsonUtil;
import com.android.KnowingLife.util.UserUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 获取我的消息
 * 
 */
public class GetMyMessageTask extends
		AsyncTask<String, String, WebResult<List<AuxMyMessage>>> {
	/**
	 * Typed on the list itself, so onSuccess receives result.getContent() rather than the
	 * WebResult wrapper.
	 */
	private TaskBaseListener<List<AuxMyMessage>> mInterface;
	int type;
	String cacheFile;

	public GetMyMessageTask(Context context,
			TaskBaseListener<List<AuxMyMessage>> listener, int type) {
		
		mInterface = listener;
		this.type = type;
		// One cache file per message type; for example, type 3 writes 3.cache in the mymsg folder.
		cacheFile = "/sdcard/Android/data/com.android.KnowingLife/personal/mymsg/" + type + ".cache";
	}

	@Override
	protected void onPreExecute() {
		mInterface.onTaskStart();
		super.onPreExecute();
	}

	@Override
	protected WebResult<List<AuxMyMessage>> doInBackground(String... params) {
		Type bmType = new TypeToken<List<AuxMyMessage>>() {
		}.getType();// 不可约参数化
		Type typeOfT = new TypeToken<WebResult<List<AuxMyMessage>>>() {
		}.getType();// 不可约参数化

		WebService<List<AuxMyMessage>> ws = new WebService<List<AuxMyMessage>>(
				bmType, typeOfT);
		// params[0] supplies pageSize and params[1] lastGetTime; type comes from the field, not
		// from params.
		WebResult<List<AuxMyMessage>> result = ws.getResult("GetMyMessageV95",
				new String[] { "uid", "pass", "type", "pageSize", "lastGetTime" },
				new Object[] { UserUtil.getFUID(), UserUtil.getFPassword(), type, params[0],
						params[1] });
		// An empty lastGetTime marks the first page, and only that page, and only on success,
		// replaces the cache.
		if (result != null && result.isSuccess() && params[1].equals("")) {
			CacheFileUtil.saveFile(JsonUtil.toJson(result), cacheFile);
		}
		return result;
	}

	@Override
	protected void onPostExecute(WebResult<List<AuxMyMessage>> result) {
		// Flags beyond 3 yield no outcome callback, only onTaskEnd.
		switch (result.getResultFlag()) {
		case 0:
			mInterface.onSuccess(result.getContent());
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
