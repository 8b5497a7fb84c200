/*
 * Sends a correction of one field of a phone entry to the "PostPhoneCorrectV95" web method and
 * reports the outcome through a TaskBaseListener. onPreExecute signals the start. doInBackground
 * builds the request from the stored user id and password plus five caller strings. onPostExecute
 * signals the end and then turns the result flag into one listener callback.
 */
package com.android.KnowingLife.Task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.android.KnowingLife.dto.WebResult;
import com.android.KnowingLife.intenet.WebService;
import com.android.KnowingLife.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.UserUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class PostPhoneCorrectTask extends
		AsyncTask<String, Void, WebResult<String>> {

	private TaskBaseListener<String> mInterface;

	/**
	 * The Context argument is not kept; only the listener is stored, and it must be non-null
	 * because every lifecycle callback calls it.
	 */
	public PostPhoneCorrectTask(Context c,
			TaskBaseListener<String> messageSplash) {
		mInterface = messageSplash;

	}

	protected void onPreExecute() {
		mInterface.onTaskStart();

		super.onPreExecute();
	}

	protected WebResult<String> doInBackground(String... params) {
		Type itemType = new TypeToken<String>() {
		}.getType();
		Type WebResultType = new TypeToken<WebResult<String>>() {
		}.getType();
		WebService<String> mWebServise = new WebService<String>(itemType,
				WebResultType);
		// The request order differs from the argument order: params[4] becomes fSCode, while
		// params[0] to params[3] fill bpid, fieldName, oldValue and newValue, so callers must pass
		// at least five strings.
		WebResult<String> result = mWebServise
				.getResult("PostPhoneCorrectV95", new String[] { "uid", "pass",
						"fSCode", "bpid", "fieldName", "oldValue", "newValue" },
						new String[] { UserUtil.getFUID(),
								UserUtil.getFPassword(), params[4], params[0],
								params[1], params[2], params[3] });
		Log.i("1", params[0] + " " + params[1] + " " + params[2] + " "
				+ params[3]);
		return result;
	}

	protected void onPostExecute(WebResult<String> result) {
		mInterface.onTaskEnd();
		// Flag 0 reports success with an empty string, 1 no network, 2 a password error and 3 a
		// failure carrying the server message; any other flag gets no callback after onTaskEnd.
		switch (result.getResultFlag()) {
		case 0:
			mInterface.onSuccess("");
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
		super.onPostExecute(result);
	}
}
