/*
 * Fetches the business-alliance audit status list for the signed-in user from the
 * GetSiteApplyAuditV95 web method and passes it to the listener. The request carries only the
 * stored uid and password; any strings given to execute are unused. onTaskStart runs before the
 * request and onTaskEnd before the outcome is dispatched.
 */
package com.android.KnowingLife.Task;

import android.os.AsyncTask;

import com.android.KnowingLife.dto.AuxSiteAudit;
import com.android.KnowingLife.dto.WebResult;
import com.android.KnowingLife.intenet.WebService;
import com.android.KnowingLife.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.UserUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 业务联盟审核情况
 *
 */
public class GetSiteApplyAuditTask 
		extends AsyncTask<String, Void, WebResult<List<AuxSiteAudit>>>
{
	// 界面传或回调的接口
	private TaskBaseListener<List<AuxSiteAudit>> mInterface;

	public GetSiteApplyAuditTask(TaskBaseListener<List<AuxSiteAudit>> mInterface)
	{
		this.mInterface = mInterface;
	}
	
	@Override
	protected void onPreExecute()
	{
		mInterface.onTaskStart();
		super.onPreExecute();
	}
	
	@Override
	protected WebResult<List<AuxSiteAudit>> doInBackground(String... params)
	{
		Type zipType = new TypeToken<List<AuxSiteAudit>>()
		{
		}.getType();

		Type unZipType = new TypeToken<WebResult<List<AuxSiteAudit>>>()
		{
		}.getType();

		WebService<List<AuxSiteAudit>> ws = new WebService<List<AuxSiteAudit>>(zipType,
				unZipType);
		
		// The stored credentials are the only inputs sent to the server.
		WebResult<List<AuxSiteAudit>> res = ws.getResult("GetSiteApplyAuditV95",
			new String[] {"uid", "pass"},
			new Object[] {UserUtil.getFUID(), UserUtil.getFPassword()});
		
		return res;
	}
	
	@Override
	protected void onPostExecute(WebResult<List<AuxSiteAudit>> result)
	{
		mInterface.onTaskEnd();
		// Only flags 0, 1 and 3 trigger a result callback. Flag 2, and any flag other than 0, 1 or
		// 3, end silently after onTaskEnd, so no password-error callback is made.
		switch(result.getResultFlag())
		{
		case 0:
			mInterface.onSuccess(result.getContent());
			break;
		case 1:
			mInterface.onNoWeb();
			break;
		case 3:
			mInterface.onFail(result.getMsg());
			break;
		case 2:
		default:
			break;
		}
		super.onPostExecute(result);
	}
}
