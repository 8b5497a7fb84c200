/*
 * Binds a mobile phone number to the account through PostBindInfoV100, taking the user id and
 * password from the shared preferences that WebData returns. params[0] is the phone number and
 * params[1] the verification code. After a successful call the number is stored under
 * userMobileNum. The UI-thread step then reports success, no network, or failure with the server
 * message.
 */
package com.android.KnowingLife.Task;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.android.KnowingLife.dto.WebResult;
import com.android.KnowingLife.intenet.WebData;
import com.android.KnowingLife.intenet.WebService;
import com.android.KnowingLife.interfaces.TaskBaseListener;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class PostBindInfoTask extends AsyncTask<String, Void, WebResult<String>> {
	private TaskBaseListener<Object> minterface;
	private SharedPreferences sp;

	public PostBindInfoTask(TaskBaseListener<Object> minterface) {
		this.minterface = minterface;
		sp = WebData.getSharedPreferences();
	}

	@Override
	protected void onPreExecute() {
		minterface.onTaskStart();
		super.onPreExecute();
	}

	@Override
	protected WebResult<String> doInBackground(String... params) {
		Type reType = new TypeToken<String>(){}.getType();
		Type rsType = new TypeToken<WebResult<String>>(){}.getType();
		WebService<String> ws = new WebService<String>(reType, rsType);
		WebResult<String> rs = ws.getResult("PostBindInfoV100", 
				new String[]{"fUID","password","mobilePhone","verifyCode"},
				new String[]{sp.getString("userId",""),sp.getString("UserPasswordV2",""), params[0], params[1]});
		
		// The number is stored only when the call succeeded, so a failed bind keeps the previous
		// number.
		if(rs.isSuccess()){
			sp.edit().putString("userMobileNum", params[0]).commit();
		}
		
		return rs;
	}

	@Override
	protected void onPostExecute(WebResult<String> sresult) {
		minterface.onTaskEnd();
		switch (sresult.getResultFlag()) {
		case 0:
			// The listener gets the literal string "true" rather than data from the server.
			minterface.onSuccess("true");
			break;
		case 1:
			minterface.onNoWeb();
			break;
		default:
			minterface.onFail(sresult.getMsg());
			break;
		}
		super.onPostExecute(sresult);
	}

}
