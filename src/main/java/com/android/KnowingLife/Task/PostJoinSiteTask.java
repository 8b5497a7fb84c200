/*
 * Submits a request to join a site. doInBackground expects seven params in order: site code, name,
 * company, mobile phone, BPID list, mode and verify code. It posts them to PostJoinSiteV100
 * together with the signed-in user's id and password and a default AuxPhoneParam serialised to
 * JSON. On success it stores the name, company and phone in shared preferences. onPostExecute then
 * reports the flag to the listener and, on flag 0, sets SiteListActivity.isSiteChanged.
 */
package com.android.KnowingLife.Task;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.android.KnowingLife.SiteListActivity;
import com.android.KnowingLife.dto.AuxPhoneParam;
import com.android.KnowingLife.dto.WebResult;
import com.android.KnowingLife.intenet.WebData;
import com.android.KnowingLife.intenet.WebService;
import com.android.KnowingLife.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.JsonUtil;
import com.android.KnowingLife.util.UserUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 申请加入站点
 */

public class PostJoinSiteTask extends AsyncTask<String, String, WebResult<String>> {
	private TaskBaseListener<Object> minterface;
	private SharedPreferences sp;

	public PostJoinSiteTask(TaskBaseListener<Object> minterface) {
		this.minterface = minterface;
		// The preferences come from WebData, so the constructor needs no context.
		this.sp = WebData.getSharedPreferences();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		minterface.onTaskStart();
	}

	@Override
	protected WebResult<String> doInBackground(String... params) {
		Type zipType = new TypeToken<String>() {}.getType();
		Type unZipType = new TypeToken<WebResult<String>>() {}.getType();
		WebService<String> ws = new WebService<String>( zipType, unZipType);
		AuxPhoneParam auxPhoneParam = new AuxPhoneParam();
		// The ten keys pair with the ten values by position. The JSON phone parameter sits between
		// params[3] and params[4], so the value indices do not run straight along with the keys.
		WebResult<String> result = ws .getResult("PostJoinSiteV100",
				new String[] { "uid", "password", "fSCode", "name",
						"company", "mobilePhone", "phoneParam", "lBPIDs",
						"mode", "verifyCode" }, 
						new String[] { UserUtil.getFUID(),
						UserUtil.getFPassword(), params[0], params[1],
						params[2], params[3], JsonUtil.toJson(auxPhoneParam),
						 params[4], params[5], params[6] });
		if(result.isSuccess()){
			// commit writes synchronously, and here that happens on the background thread.
			sp.edit().putString("JoinSiteNameV2", params[1]).putString("JoinCompanyNameV2", params[2]).putString("JoinNumberV2", params[3]).commit();
		}
		return result;
	}

	@Override
	protected void onPostExecute(WebResult<String> result) {
		super.onPostExecute(result);
		minterface.onTaskEnd();
		switch (result.getResultFlag()) {
		case 0:
			// The success value is always the string "true".
			minterface.onSuccess("true");
			SiteListActivity.isSiteChanged = true;
			break;
		case 1://没有联网
			minterface.onNoWeb();
			break;
		case 2://用户密码错误也即会话丢失
			minterface.onPasswordError();
			break;
		case 3:
			minterface.onFail(result.getMsg());
			break;
		default:
			break;
		}
	}
}
