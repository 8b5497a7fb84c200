/*
 * Posts a remark on one notice for the signed-in user. The caller sets the listener before execute
 * and passes four params: notice id, replied-to remark id, replied-to user id and the remark text.
 * These are sent with the user's id and password to PostNoticeRemarkV95, and onPostExecute reports
 * the outcome through the listener.
 */
package com.android.KnowingLife.Task;

import android.os.AsyncTask;

import com.android.KnowingLife.dto.WebResult;
import com.android.KnowingLife.intenet.WebService;
import com.android.KnowingLife.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.UserUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 对一条督办进行评论
 */
public class PostNoticeRemarkTask extends AsyncTask<String, Void, WebResult<Object>> {
	private TaskBaseListener<Object> listener;

	public TaskBaseListener<Object> getListener() {
		return listener;
	}

	public void setListener(TaskBaseListener<Object> listener) {
		this.listener = listener;
	}

	@Override
	protected WebResult<Object> doInBackground(String... params) {
		Type zipType = new TypeToken<Object>() {}.getType();
		Type unZipType = new TypeToken<WebResult<Object>>() {}.getType();
		WebService<Object> ws = new WebService<Object>(zipType, unZipType);
		// Values line up with keys by position, so params must come in the order nid, replyNrid,
		// replyUid, remark.
		WebResult<Object> result = ws.getResult("PostNoticeRemarkV95",
				new String[] { "uid", "pass", "nid", "replyNrid", "replyUid", "remark" },
				new String[] { UserUtil.getFUID(), UserUtil.getFPassword(), params[0], params[1], params[2],params[3] });
		return result;
	}

	@Override
	protected void onPostExecute(WebResult<Object> result) {
		super.onPostExecute(result);
		listener.onTaskEnd();
		switch (result.getResultFlag()) {
		case 0:
			// Success hands the listener the server message rather than the content.
			listener.onSuccess(result.getMsg());
			break;
		case 1:
			listener.onNoWeb();
			break;
		case 2:
			listener.onPasswordError();
			break;
		// Any flag other than 0, 1 or 2 is reported as a failure with the server message.
		default:
			listener.onFail(result.getMsg());
			break;
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		listener.onTaskStart();
	}

}
