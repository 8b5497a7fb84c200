/*
 * Registers a new user through "PostUserReg1V100" with a channel name, mobile phone number,
 * password and verification code. The decoded AuxUserRegInfo goes to the listener paired with an
 * empty string. Nothing is stored locally. onTaskStart comes first, and onTaskEnd precedes the
 * callback chosen by the result flag.
 */
package com.android.KnowingLife.Task;

import android.os.AsyncTask;
import android.util.Pair;

import com.android.KnowingLife.dto.AuxUserRegInfo;
import com.android.KnowingLife.dto.WebResult;
import com.android.KnowingLife.intenet.WebService;
import com.android.KnowingLife.interfaces.TaskBaseListener;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class PostUserRegTask extends AsyncTask<String, Object, WebResult<AuxUserRegInfo>> {
	/**
	 * From this task the second element of the Pair is always the empty string.
	 */
	private TaskBaseListener<Pair<AuxUserRegInfo, String>> listener;
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		listener.onTaskStart();
	}
	
	public PostUserRegTask(TaskBaseListener<Pair<AuxUserRegInfo, String>> listener) {
		this.listener = listener;
	}
	
	@Override
	protected WebResult<AuxUserRegInfo> doInBackground(String... params) {
		Type itemType = new TypeToken<AuxUserRegInfo>() {
		}.getType();
		Type WebResultType = new TypeToken<WebResult<AuxUserRegInfo>>() {
		}.getType();
		WebService<AuxUserRegInfo> mWebServise = new WebService<AuxUserRegInfo>(itemType,WebResultType);
		// The four params are used in order as chanName, mobiPhone, password and verifyCode, so
		// callers must pass all four.
		WebResult<AuxUserRegInfo> result = mWebServise.getResult("PostUserReg1V100", 
				new String[]{"chanName","mobiPhone","password","verifyCode"},
				new String[]{params[0],params[1],params[2],params[3]});
		return result;
	}
	@Override
	protected void onPostExecute(WebResult<AuxUserRegInfo> result) {
		listener.onTaskEnd();
		// Flags other than 0 to 3 give no callback beyond onTaskEnd; on flag 0 the content may be
		// whatever the service decoded, including null.
		switch(result.getResultFlag()){
		case 0:
			listener.onSuccess(Pair.create(result.getContent(),""));
			break;
		case 1:
			listener.onNoWeb();
			break;
		case 2:
			listener.onPasswordError();
			break;
		case 3:
			listener.onFail(result.getMsg());
			break;
		}
		super.onPostExecute(result);
	}
}
