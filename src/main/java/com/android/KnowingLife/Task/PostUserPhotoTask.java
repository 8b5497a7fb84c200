/*
 * Uploads the user's photo value with "PostUserPhotoV95" while a global submitting dialog is
 * shown. The user id and password are read straight from the StoreVersion preferences rather than
 * from UserUtil. On success the same value is saved there as userIconLink. The listener then gets
 * onSuccess(false), onNoWeb or onFail.
 */
package com.android.KnowingLife.Task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.android.KnowingLife.dto.WebResult;
import com.android.KnowingLife.intenet.WebService;
import com.android.KnowingLife.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife_CYKX.R;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class PostUserPhotoTask extends
		AsyncTask<String, Void, WebResult<String>> {
	private Context context;
	private TaskBaseListener<Boolean> minterface;
	private String method = "PostUserPhotoV95";
	private SharedPreferences sp;

	public PostUserPhotoTask(Context context,
			TaskBaseListener<Boolean> Minterface_) {
		this.context = context;
		this.minterface = Minterface_;
		sp = context.getSharedPreferences("StoreVersion", 0);
	}

	protected void onPreExecute() {
		Globals.ShowDialog(context, context.getString(R.string.string_submitting));
		super.onPreExecute();
	}

	protected WebResult<String> doInBackground(String... params) {
		Type itemType = new TypeToken<String>() {
		}.getType();
		Type WebResultType = new TypeToken<WebResult<String>>() {
		}.getType();
		WebService<String> mWebServise = new WebService<String>(itemType,
				WebResultType);
		// Missing preference entries are sent as empty strings; params[0] is sent as fPhotoImage
		// and is the same string stored as the icon link.
		WebResult<String> sresult = mWebServise.getResult(method,
				new String[] { "fUID", "password", "fPhotoImage" },
				new String[] { sp.getString("userId", ""),
						sp.getString("UserPasswordV2", ""), params[0] });
		if (sresult.isSuccess()) {
			sp.edit().putString("userIconLink", params[0]).commit();
		}
		return sresult;
	}

	protected void onPostExecute(WebResult<String> sresult) {
		// Dismissing is wrapped so that an exception from it is printed and the listener callback
		// below still runs.
		try {
			Globals.DialogDismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Flag 0 gives onSuccess(false) and 1 gives onNoWeb; every other flag, including 2, goes
		// to onFail with the server message.
		switch (sresult.getResultFlag()) {
		case 0:
			minterface.onSuccess(false);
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
