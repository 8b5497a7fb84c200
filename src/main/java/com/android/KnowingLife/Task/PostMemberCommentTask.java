/*
 * Posts a member comment payload for the signed-in user. setListener must be called before
 * execute, because onPreExecute and onPostExecute both call the listener directly. doInBackground
 * sends params[0] as the data field to PostMemberCommentV95 along with the user id and password.
 * onPostExecute maps the result flag to a listener callback.
 */
package com.android.KnowingLife.Task;

import android.os.AsyncTask;

import com.android.KnowingLife.dto.WebResult;
import com.android.KnowingLife.intenet.WebService;
import com.android.KnowingLife.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.JsonUtil;
import com.android.KnowingLife.util.UserUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class PostMemberCommentTask extends AsyncTask<String, Void, WebResult<Object>> {
	private TaskBaseListener<Object> listener;
	
	public void setListener(TaskBaseListener<Object> listener) {
		this.listener = listener;
	}

	@Override
	protected WebResult<Object> doInBackground(String... params) {
		Type zipType = new TypeToken<Object>() {}.getType();
		Type unZipType = new TypeToken<WebResult<Object>>() {}.getType();
		// The result content is parsed as a plain Object, so its shape is whatever the JSON held.
		WebService<Object> ws = new WebService<Object>(zipType, unZipType);
		WebResult<Object> result = ws.getResult("PostMemberCommentV95",
				new String[] { "uid", "pass", "data" },
				new String[] { UserUtil.getFUID(), UserUtil.getFPassword(), params[0] });
		return result;
	}

	@Override
	protected void onPostExecute(WebResult<Object> result) {
		super.onPostExecute(result);
		listener.onTaskEnd();
		switch (result.getResultFlag()) {
		case 0:
			// On success the content is turned back into a JSON string, so the listener receives
			// text rather than an object.
			listener.onSuccess(JsonUtil.toJson(result.getContent()));
			break;
		case 1:
			listener.onNoWeb();
			break;
		case 2:
			listener.onPasswordError();
			break;
		// Flag 3 and any unknown flag both end in onFail with the server message.
		case 3:
			listener.onFail(result.getMsg());
			break;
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
