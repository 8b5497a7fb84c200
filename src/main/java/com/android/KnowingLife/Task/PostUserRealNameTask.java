/*
 * Submits real-name details to "PostUserRealNameV95" with the stored user id and password: a name,
 * a mode string and an AuxUserOrgan serialized as JSON. The Context constructor argument is not
 * kept. onTaskStart and onTaskEnd bracket the call. A zero flag then leads to onSuccess with an
 * empty string, and flags 1 to 3 to their matching callbacks.
 */
package com.android.KnowingLife.Task;

import android.content.Context;
import android.os.AsyncTask;

import com.android.KnowingLife.dto.AuxUserOrgan;
import com.android.KnowingLife.dto.WebResult;
import com.android.KnowingLife.intenet.WebData;
import com.android.KnowingLife.intenet.WebService;
import com.android.KnowingLife.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.JsonUtil;
import com.android.KnowingLife.util.UserUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class PostUserRealNameTask extends
		AsyncTask<String, String, WebResult<String>> {
	private TaskBaseListener<String> mInterface;
	/**
	 * Held by reference and turned into JSON only inside doInBackground, so its state at that
	 * moment is what the server receives.
	 */
	AuxUserOrgan company;
	public PostUserRealNameTask(Context context,TaskBaseListener<String> mInterface,AuxUserOrgan company) {
		this.mInterface = mInterface;
		this.company = company;
	}

	protected void onPreExecute() {
		mInterface.onTaskStart();
		super.onPreExecute();
	}

	protected WebResult<String> doInBackground(String... params) {
		Type itemType = new TypeToken<String>() {
		}.getType();
		Type WebResultType = new TypeToken<WebResult<String>>() {
		}.getType();

		WebService<String> mWebServise = new WebService<String>(itemType,
				WebResultType);
		// params[0] is the real name and params[1] the mode; both are sent as given.
		WebResult<String> result = mWebServise.getResult("PostUserRealNameV95",
				new String[]{"uid","pass","name", "mode" ,"company"},
				new Object[]{UserUtil.getFUID(),UserUtil.getFPassword(),params[0],params[1],JsonUtil.toJson(company)});
		// When mode is empty and the server accepts the name, it is stored locally as userTrueName.
		// A null params[1] throws NullPointerException here.
		if(params[1].equals("") && result.getResultFlag() == 0)
			WebData.getInstance().getSharedPreferences().edit().putString("userTrueName", params[0])
			.commit();
		return result;
	}

	protected void onPostExecute(WebResult<String> result) {
		mInterface.onTaskEnd();
		// Only flags 0 to 3 are mapped; any other flag leaves the listener with just onTaskEnd.
		switch (result.getResultFlag()) {
		case 0:
			mInterface.onSuccess("");
			break;
		case 1:
			mInterface.onNoWeb();
			break;
		case 2:
			mInterface.onPasswordError();
			break;
		case 3:
			mInterface.onFail(result.getMsg());
			break;
		}
		super.onPostExecute(result);
	}

}
