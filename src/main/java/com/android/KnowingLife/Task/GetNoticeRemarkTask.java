/*
 * Loads one page of comments for a notice from the GetNoticeRemarkV95 web method and hands the
 * list to the listener. onPreExecute signals the start, doInBackground makes the request with the
 * signed-in user's credentials, and onPostExecute signals the end and then picks a callback from
 * the result flag.
 */
package com.android.KnowingLife.Task;

import android.os.AsyncTask;

import com.android.KnowingLife.dto.AuxNoticeRemark;
import com.android.KnowingLife.dto.WebResult;
import com.android.KnowingLife.intenet.WebService;
import com.android.KnowingLife.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.UserUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 信息评论列表
 */

public class GetNoticeRemarkTask extends AsyncTask<String,Void, WebResult<ArrayList<AuxNoticeRemark>>>{
	
	private TaskBaseListener<ArrayList<AuxNoticeRemark>> listener;
	public GetNoticeRemarkTask(TaskBaseListener<ArrayList<AuxNoticeRemark>> listener){
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		listener.onTaskStart();
	}

	@Override
	protected WebResult<ArrayList<AuxNoticeRemark>> doInBackground(String... params) {
		Type zipType = new TypeToken<ArrayList<AuxNoticeRemark>>(){}.getType();
		Type unZipType = new TypeToken<WebResult<ArrayList<AuxNoticeRemark>>>(){}.getType();
		WebService<ArrayList<AuxNoticeRemark>> ws = new WebService<ArrayList<AuxNoticeRemark>>(zipType,unZipType);
		// The parameter order here is notice id, last-get time, then page size. The receipt task
		// takes page size before last-get time, so callers must not swap the two.
		WebResult<ArrayList<AuxNoticeRemark>> res = ws.getResult("GetNoticeRemarkV95", 
				new String[]{"uid","pass","nid","lastGetTime","pageSize"}, 
				new Object[]{UserUtil.getFUID(),UserUtil.getFPassword(),params[0],params[1],params[2]});
		return res;
	}

	@Override
	protected void onPostExecute(WebResult<ArrayList<AuxNoticeRemark>> result) {
		super.onPostExecute(result);
		listener.onTaskEnd();
		// 0 delivers the list, 1 means no network, 2 a password error. Any other flag goes to
		// onFail with the server message.
		switch (result.getResultFlag()) {
		case 0:
			listener.onSuccess(result.getContent());
			break;
		case 1:
			listener.onNoWeb();
			break;
		case 2:
			listener.onPasswordError();
			break;
		default:
			listener.onFail(result.getMsg());
			break;
		}
	}
	
}
