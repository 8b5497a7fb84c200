/*
 * Asks the server through PostEmailResendV95 to resend a verification email and passes the outcome
 * to the listener. All five request values come from params in order: channel name, type, user id,
 * password and email.
 */
package com.android.KnowingLife.Task;

import android.os.AsyncTask;

import com.android.KnowingLife.dto.WebResult;
import com.android.KnowingLife.intenet.WebService;
import com.android.KnowingLife.interfaces.TaskBaseListener;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 重新发送验证邮件
 */
public class PostEmailResendTask extends AsyncTask<String, Void, WebResult<String>>
{
	private TaskBaseListener<String> listener;
	/**
	 * Public string codes that callers can use for the type value.
	 */
	public static final String REG = "REG";
	public static final String PAS = "PAS";
	public static final String BND = "BND";
	
	public PostEmailResendTask(TaskBaseListener<String> l)
	{
		listener = l;
	}

	@Override
	protected void onPreExecute()
	{
		listener.onTaskStart();
		super.onPreExecute();
	}

	@Override
	protected WebResult<String> doInBackground(String... params)
	{
		Type reType = new TypeToken<String>(){}.getType();
		Type rsType = new TypeToken<WebResult<String>>(){}.getType();
		WebService<String> ws = new WebService<String>(reType, rsType);
		// Fewer than five params throws ArrayIndexOutOfBoundsException on the background thread.
		WebResult<String> rs = ws.getResult("PostEmailResendV95", 
				new String[]{"chanName", "type", "fUID", "password", "email"},
				new String[]{params[0], params[1], params[2], params[3], params[4]});
		return rs;
	}

	@Override
	protected void onPostExecute(WebResult<String> result)
	{
		listener.onTaskEnd();
		switch (result.getResultFlag())
		{
		case 0:
			// Success hands the server message to onSuccess. Any flag other than 0 and 1 goes to
			// onFail.
			listener.onSuccess(result.getMsg());
			break;
		case 1:
			listener.onNoWeb();
			break;
			
		default:
			listener.onFail(result.getMsg());
			break;
		}
		super.onPostExecute(result);
	}
	
}
