/*
 * Loads the participants signed up for a notice from GetNoticeActiveSignV95, 20 per page, and
 * hands the list to a TaskBaseListener supplied through the constructor. onTaskStart is called
 * before the request. In onPostExecute, onTaskEnd is called first and is followed by one outcome
 * callback chosen from the result flag.
 */
package com.android.KnowingLife.Task;

import android.os.AsyncTask;

import com.android.KnowingLife.dto.AuxNoticeActiveSign;
import com.android.KnowingLife.dto.WebResult;
import com.android.KnowingLife.intenet.WebService;
import com.android.KnowingLife.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.UserUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 获取参与人
 *
 */
public class GetNoticeActiveSignTask 
	extends AsyncTask<String, Void, WebResult<ArrayList<AuxNoticeActiveSign>>>{

	private TaskBaseListener<ArrayList<AuxNoticeActiveSign>> listener;
	
	public GetNoticeActiveSignTask(TaskBaseListener<ArrayList<AuxNoticeActiveSign>> listener){
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		listener.onTaskStart();
	}
	@Override
	protected WebResult<ArrayList<AuxNoticeActiveSign>> doInBackground(String... params) {
		Type tt = new TypeToken<ArrayList<AuxNoticeActiveSign>>(){}.getType();//不可约参数化
		Type ttoft = new TypeToken<WebResult<ArrayList<AuxNoticeActiveSign>>>(){}.getType(); 
		
		WebService<ArrayList<AuxNoticeActiveSign>> ws = new WebService<ArrayList<AuxNoticeActiveSign>>(tt, ttoft);
		// params[0] is the notice id and params[1] the lastGetTime cursor, with the page size
		// fixed at 20. The name and value arrays are matched by position, so lastGetTime precedes
		// pageSize in both.
		WebResult<ArrayList<AuxNoticeActiveSign>> result = ws.getResult("GetNoticeActiveSignV95", 
				new String[]{"uid", "pass", "nid", "lastGetTime", "pageSize"}, 
				new Object[]{ UserUtil.getFUID(),UserUtil.getFPassword(), params[0], params[1], "20" });
		return result;
	}
	@Override
	protected void onPostExecute(WebResult<ArrayList<AuxNoticeActiveSign>> result) {
		super.onPostExecute(result);
		listener.onTaskEnd();
		// Any flag other than 0, 1 or 2 goes to onFail with the server message, so every run ends
		// in one outcome callback.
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
