/*
 * Submits a site audit record to "PostSiteAuditV95" as JSON, together with the stored user id and
 * password, and reports through a TaskBaseListener. The AuxPostSiteAudit is captured in the
 * constructor and serialized on the background thread; the execute parameters are never read. On
 * flag 0 the server's content string goes to onSuccess.
 */
package com.android.KnowingLife.Task;

import android.os.AsyncTask;

import com.android.KnowingLife.dto.AuxPostSiteAudit;
import com.android.KnowingLife.dto.WebResult;
import com.android.KnowingLife.intenet.WebService;
import com.android.KnowingLife.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.JsonUtil;
import com.android.KnowingLife.util.UserUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class PostSiteAuditTask extends
		AsyncTask<String, Void, WebResult<String>> {
	
	private TaskBaseListener<String> mInterface;
	/**
	 * Held by reference and serialized only when doInBackground runs, so changes made to it before
	 * then are what gets sent.
	 */
	AuxPostSiteAudit data;
	public PostSiteAuditTask(TaskBaseListener<String> mInterface, AuxPostSiteAudit obj) {
		this.mInterface = mInterface;
		data =obj;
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
		WebResult<String> result = mWebServise.getResult("PostSiteAuditV95",
					new String[]{"uid","pass","data"},
					new Object[]{UserUtil.getFUID(),UserUtil.getFPassword(),JsonUtil.toJson(data)});
		return result;
	}

	protected void onPostExecute(WebResult<String> result) {
		mInterface.onTaskEnd();
		// Only flags 0, 1 and 3 have a callback; for any other flag the listener receives only
		// onTaskEnd.
		switch (result.getResultFlag()) {
		case 0:
			mInterface.onSuccess(result.getContent());
			break;
		case 1:
			mInterface.onNoWeb();
			break;
		case 3:
			mInterface.onFail(result.getMsg());
			break;
		}
		super.onPostExecute(result);
	}
}
