/*
 * Fetches one page of the receipt list for a notice on a background thread and reports the outcome
 * to a listener. onPreExecute calls onTaskStart. doInBackground sends the signed-in user's uid and
 * password, plus three strings from the caller, to the GetNoticeReceiptV95 web method.
 * onPostExecute calls onTaskEnd and then picks one listener callback from the result flag.
 */
package com.android.KnowingLife.Task;

import android.os.AsyncTask;
import android.util.Pair;

import com.android.KnowingLife.dto.AuxNoticeReceiptUser;
import com.android.KnowingLife.dto.WebResult;
import com.android.KnowingLife.intenet.WebService;
import com.android.KnowingLife.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.UserUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 查询信息接收列表任务
 */

public class GetNoticeReceiptTask extends AsyncTask<String,Void, WebResult<ArrayList<AuxNoticeReceiptUser>>>{
	
	/**
	 * Not used for the request; on success it is paired unchanged with the returned list.
	 */
	private boolean isRefresh ;
	private TaskBaseListener<Pair<Boolean,ArrayList<AuxNoticeReceiptUser>>> taskListener;
	public GetNoticeReceiptTask(TaskBaseListener<Pair<Boolean,ArrayList<AuxNoticeReceiptUser>>> taskListener,boolean isRefresh){
		this.taskListener = taskListener;
		this.isRefresh = isRefresh;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		taskListener.onTaskStart();
	}

	@Override
	protected WebResult<ArrayList<AuxNoticeReceiptUser>> doInBackground(String... params) {
		Type zipType = new TypeToken<List<AuxNoticeReceiptUser>>(){}.getType();
		Type unZipType = new TypeToken<WebResult<List<AuxNoticeReceiptUser>>>(){}.getType();
		WebService<ArrayList<AuxNoticeReceiptUser>> ws = new WebService<ArrayList<AuxNoticeReceiptUser>>(zipType,unZipType);
		// execute needs at least three strings, in this order: notice id, page size, last-get
		// time. Passing fewer throws ArrayIndexOutOfBoundsException on the worker thread.
		WebResult<ArrayList<AuxNoticeReceiptUser>> res = ws.getResult("GetNoticeReceiptV95", 
				new String[]{"uid","pass","nid","pageSize","lastGetTime"}, 
				new Object[]{UserUtil.getFUID(),UserUtil.getFPassword(),params[0],params[1],params[2]});
		return res;
	}

	@Override
	protected void onPostExecute(WebResult<ArrayList<AuxNoticeReceiptUser>> result) {
		super.onPostExecute(result);
		taskListener.onTaskEnd();
		// Flag 0 is success, 1 is no network and 2 is a password error. Any other flag goes to
		// onFail with the server message.
		switch (result.getResultFlag()) {
		case 0:
			// For example, a task built with isRefresh true delivers (true, list), so the listener
			// can tell a refresh from a later page.
			Pair<Boolean, ArrayList<AuxNoticeReceiptUser>> ret = 
						Pair.create(isRefresh, (ArrayList<AuxNoticeReceiptUser>) result.getContent());
			taskListener.onSuccess(ret);
			break;
		case 1:
			taskListener.onNoWeb();
			break;
		case 2:
			taskListener.onPasswordError();
			break;
		default:
			taskListener.onFail(result.getMsg());
			break;
		}
	}
	
}
