/*
 * Downloads the phone book from the GetPhoneBookV95 web method on a worker thread and passes the
 * list to the listener. The request carries only the signed-in user's uid and password.
 * onTaskStart is called before the request and onTaskEnd before the result is dispatched.
 */
package com.android.KnowingLife.Task;

import android.os.AsyncTask;

import com.android.KnowingLife.dto.AuxPhoneBook;
import com.android.KnowingLife.dto.WebResult;
import com.android.KnowingLife.intenet.WebService;
import com.android.KnowingLife.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.UserUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class GetPhoneBookTask
		extends AsyncTask<String,Void, WebResult<List<AuxPhoneBook>>>
{
	// 界面传或回调的接口
	private TaskBaseListener<List<AuxPhoneBook>> mInterface;
	
	public GetPhoneBookTask(TaskBaseListener<List<AuxPhoneBook>> handle)
	{
		mInterface = handle;
	}
	
	@Override
	protected void onPreExecute() 
	{
		mInterface.onTaskStart();
		super.onPreExecute();
	}
	
	@Override
	protected WebResult<List<AuxPhoneBook>> doInBackground(String... params)
	{
		Type zipType = new TypeToken<List<AuxPhoneBook>>()
		{
		}.getType();

		Type unZipType = new TypeToken<WebResult<List<AuxPhoneBook>>>()
		{
		}.getType();

		WebService<List<AuxPhoneBook>> ws = new WebService<List<AuxPhoneBook>>(
				zipType, unZipType);

		// Strings passed to execute are ignored; the only inputs are the stored credentials.
		WebResult<List<AuxPhoneBook>> res = ws.getResult("GetPhoneBookV95",
			new String[]
			{
				"uid","pass"
			}, new Object[]
			{
				UserUtil.getFUID(), UserUtil.getFPassword()
			});

		return res;
	}
	
	@Override
	protected void onPostExecute(WebResult<List<AuxPhoneBook>> result)
	{
		mInterface.onTaskEnd();
		// Only flags 0, 1 and 3 reach a result callback. Flag 2, and any flag other than 0, 1 or
		// 3, get only the onTaskEnd already called, with no onPasswordError.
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
