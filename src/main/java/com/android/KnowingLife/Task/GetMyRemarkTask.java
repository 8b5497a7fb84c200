/*
 * Requests a page of the user's remarks from GetMyRemarkV95 on a background thread and passes the
 * returned list to a TaskBaseListener. Nothing is cached: the result goes straight from
 * doInBackground to onPostExecute. onPostExecute picks one callback by result flag and then calls
 * onTaskEnd.
 */
package com.android.KnowingLife.Task;

import android.content.Context;
import android.os.AsyncTask;

import com.android.KnowingLife.dto.AuxNoticeRemark;
import com.android.KnowingLife.dto.WebResult;
import com.android.KnowingLife.intenet.WebService;
import com.android.KnowingLife.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.UserUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GetMyRemarkTask extends
		AsyncTask<String, String, WebResult<ArrayList<AuxNoticeRemark>>> {
	private TaskBaseListener<ArrayList<AuxNoticeRemark>> mInterface;

	/**
	 * The context parameter is accepted but not kept.
	 */
	public GetMyRemarkTask(Context context,
			TaskBaseListener<ArrayList<AuxNoticeRemark>> inf) {
		mInterface = inf;
	}

	@Override
	protected void onPreExecute() {
		mInterface.onTaskStart();
		super.onPreExecute();
	}

	@Override
	protected WebResult<ArrayList<AuxNoticeRemark>> doInBackground(String... params) {
		Type bmType = new TypeToken<ArrayList<AuxNoticeRemark>>() {
		}.getType();// 不可约参数化
		Type typeOfT = new TypeToken<WebResult<ArrayList<AuxNoticeRemark>>>() {
		}.getType();// 不可约参数化

		WebService<ArrayList<AuxNoticeRemark>> ws = new WebService<ArrayList<AuxNoticeRemark>>(
				bmType, typeOfT);
		// Expects params[0] as the page size and params[1] as the lastGetTime cursor; the user id
		// and password are read from UserUtil when the request is built.
		WebResult<ArrayList<AuxNoticeRemark>> result = ws.getResult("GetMyRemarkV95",
				new String[] { "uid", "pass", "pageSize", "lastGetTime" },
				new Object[] {  UserUtil.getFUID(),UserUtil.getFPassword(), params[0], params[1] });
		return result;
	}

	@Override
	protected void onPostExecute(WebResult<ArrayList<AuxNoticeRemark>> result) {
		// Flag 0 passes the content list, flags 1 and 2 signal no network and wrong password, and
		// flag 3 forwards the server message; other flags reach only onTaskEnd.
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
