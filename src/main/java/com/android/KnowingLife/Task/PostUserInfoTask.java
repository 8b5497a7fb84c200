/*
 * Updates the user's profile on the server with "PostUserInfoV95": user name, nickname and QQ. A
 * global submitting dialog is shown while the call runs. On success, the non-empty new values are
 * written to the StoreVersion shared preferences from the background thread. After the dialog is
 * dismissed the listener gets the outcome; this task never calls onTaskStart or onTaskEnd.
 */
package com.android.KnowingLife.Task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.android.KnowingLife.dto.WebResult;
import com.android.KnowingLife.intenet.WebService;
import com.android.KnowingLife.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife.util.UserUtil;
import com.android.KnowingLife_CYKX.R;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class PostUserInfoTask extends
		AsyncTask<String, Void, WebResult<String>> {
	private Context context;
	private TaskBaseListener<Boolean> mInterface;
	/**
	 * Package-private and not final, so code in the same package can change the web method before
	 * execute.
	 */
	String method = "PostUserInfoV95";
	private SharedPreferences sp;

	public PostUserInfoTask(Context context,
			TaskBaseListener<Boolean> MessageSplash) {
		this.mInterface = MessageSplash;
		this.context = context;
		// Mode 0 opens the preferences file in private mode.
		sp = context.getSharedPreferences("StoreVersion", 0);
	}

	protected void onPreExecute() {
		Globals.ShowDialog(context, context.getResources().getString(
				R.string.string_submitting));
		super.onPreExecute();
	}

	protected WebResult<String> doInBackground(String... params) {
		Type itemType = new TypeToken<String>() {
		}.getType();
		Type WebResultType = new TypeToken<WebResult<String>>() {
		}.getType();

		WebService<String> mWebServise = new WebService<String>(itemType,
				WebResultType);
		// params[0] is the user name, params[1] the nickname and params[2] the QQ number;
		// params[0] and params[2] must be non-null because equals is called on them after success.
		WebResult<String> result = mWebServise.getResult(method, new String[] {
				"fuid", "userName", "password", "nickName", "qq" },
				new String[] { UserUtil.getFUID(), params[0],
						UserUtil.getFPassword(), params[1], params[2] });
		if (result.isSuccess()) {
			// Empty strings keep the stored value; for example ("", "nick", "123") stores only
			// userQQ as "123".
			if (!params[0].equals(""))
				sp.edit().putString("UserNameV2", params[0]).commit();
			if (!params[2].equals("")) {
				sp.edit().putString("userQQ", params[2]).commit();
			}
		}
		return result;
	}

	protected void onPostExecute(WebResult<String> result) {
		Globals.DialogDismiss();
		// Flag 0 reports true; flags other than 0 to 3 produce no callback, though the dialog is
		// already dismissed.
		switch (result.getResultFlag()) {
		case 0:
			mInterface.onSuccess(true);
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
