/*
 * Asks the server through GetVerifyCodeV95 to issue a verification code and reports the outcome to
 * the listener. The app name from resources is sent as the channel name. params must hold the type
 * code, the phone number and the site code, in that order, and the type code comes from the public
 * constants.
 */
package com.android.KnowingLife.Task;

import android.content.Context;
import android.os.AsyncTask;

import com.android.KnowingLife.dto.WebResult;
import com.android.KnowingLife.intenet.WebService;
import com.android.KnowingLife.interfaces.TaskBaseListener;
import com.android.KnowingLife_CYKX.R;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/** 
*	获取验证码 
*	@type 1 注册 ; 2 找回密码  ; 3 新增验证  ； 4 绑定手机号码
* @ClassName: GetVerifyCodeTask 
 */
public class GetVerifyCodeTask extends AsyncTask<String, Void, WebResult<String>>
{

	/**
	 * Held so doInBackground can read the app name string.
	 */
	private Context context;
	/**
	 * Values for the typeCode parameter, passed in as params[0].
	 */
	public static final String registerType = "1";
	public static final String getPasswordType = "2";
	public static final String addSiteType = "3";
	public static final String bindPhoneType = "4";
	private TaskBaseListener<Object> minterface;
	
	public GetVerifyCodeTask(Context cxt, TaskBaseListener<Object> mInterface)
	{
		context = cxt;
		minterface = mInterface;
	}



	@Override
	protected void onPreExecute()
	{
		minterface.onTaskStart();
		super.onPreExecute();
	}

	@Override
	protected WebResult<String> doInBackground(String... params)
	{
		Type reType = new TypeToken<String>(){}.getType();
		Type rsType = new TypeToken<WebResult<String>>(){}.getType();
		WebService<String> ws = new WebService<String>(reType, rsType);
		// Nothing local changes here, and the reply is returned as it is.
		WebResult<String> rs = ws.getResult("GetVerifyCodeV95", 
				new String[]{"chanName","typeCode","fMPhone","fSCode"},
				new String[]{context.getString(R.string.app_name), params[0], params[1], params[2]});
	    return rs;
	}

	@Override
	protected void onPostExecute(WebResult<String> result)
	{
		minterface.onTaskEnd();
		switch (result.getResultFlag())
		{
		// On success the listener gets the server message, not the content.
		case 0:
			minterface.onSuccess(result.getMsg());
			break;
		case 1:
			minterface.onNoWeb();
			break;
		// Every flag other than 0 and 1, including 2, goes to onFail with the server message.
		default:
			minterface.onFail(result.getMsg());
		}
		super.onPostExecute(result);
	}

}
