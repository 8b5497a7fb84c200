/*
 * Fetches one page of a member's comments from the GetMemberCommentV95 web method on a background
 * thread and reports the outcome to a TaskBaseListener. setListener must be called before execute,
 * because onPreExecute and onPostExecute call the listener directly. doInBackground builds the
 * request from the stored user id and password plus three caller arguments. onPostExecute signals
 * onTaskEnd first and then maps the result flag onto one listener callback.
 */
package com.android.KnowingLife.Task;

import android.os.AsyncTask;

import com.android.KnowingLife.dto.AuxMemberCommentExt;
import com.android.KnowingLife.dto.WebResult;
import com.android.KnowingLife.intenet.WebService;
import com.android.KnowingLife.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.UserUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 个人主页评论
 */
public class GetMemberCommentTask extends
		AsyncTask<String, String, WebResult<ArrayList<AuxMemberCommentExt>>> {
	/**
	 * Set through setListener; each run gives it onTaskStart, onTaskEnd and one outcome callback.
	 */
	private TaskBaseListener<ArrayList<AuxMemberCommentExt>> listener;

	public void setListener(
			TaskBaseListener<ArrayList<AuxMemberCommentExt>> listener) {
		this.listener = listener;
	}

	@Override
	protected WebResult<ArrayList<AuxMemberCommentExt>> doInBackground(
			String... params) {

		Type bmType = new TypeToken<ArrayList<AuxMemberCommentExt>>() {
		}.getType();
		Type typeOfT = new TypeToken<WebResult<ArrayList<AuxMemberCommentExt>>>() {
		}.getType();

		WebService<ArrayList<AuxMemberCommentExt>> ws = new WebService<ArrayList<AuxMemberCommentExt>>(
				bmType, typeOfT);
		// params must hold at least three strings: params[0] is sent as type, params[1] as mid and
		// params[2] as lastGetTime, while the page size is fixed at 20. Names and values are
		// paired by position, so both arrays must keep the same order.
		String[] names = new String[] { "uid", "pass", "type", "mid",
				"pageSize", "lastGetTime" };
		String[] values = new String[] { UserUtil.getFUID(),UserUtil.getFPassword(),params[0], params[1],
				"20", params[2] };
		WebResult<ArrayList<AuxMemberCommentExt>> result = ws.getResult(
				"GetMemberCommentV95", names, values);
		return result;
	}

	@Override
	protected void onPostExecute(WebResult<ArrayList<AuxMemberCommentExt>> result) {
		super.onPostExecute(result);
		listener.onTaskEnd();
		// Flags 0, 1 and 2 map to success, no network and wrong password; flag 3 and any other
		// value both end in onFail with the server message.
		switch (result.getResultFlag()) {
		case 0:// 成功
			listener.onSuccess(result.getContent());
			break;
		case 1:// 网络错误
			listener.onNoWeb();
			break;
		case 2:// 密码错误
			listener.onPasswordError();
			break;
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
