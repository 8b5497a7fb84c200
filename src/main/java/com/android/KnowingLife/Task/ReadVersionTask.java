/*
 * Checks the server for a newer app version on a background thread. doInBackground reads three
 * positional params (a Context, a source tag and a mode string) and calls the "GetVersionV100" web
 * method. onPostExecute then acts on the result flag: on 0 it stores the version number in shared
 * preferences and hands the version details to UpdateApkManager, on 1 or 3 it reports to the
 * listener. A listener set through setListener before execute gets onTaskStart before the request
 * and onTaskEnd after it. The Context is stored in a field by doInBackground and later cast to
 * Activity in onPostExecute.
 */
package com.android.KnowingLife.Task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.android.KnowingLife.dto.AuxVersionInfo;
import com.android.KnowingLife.dto.WebResult;
import com.android.KnowingLife.intenet.WebData;
import com.android.KnowingLife.intenet.WebService;
import com.android.KnowingLife.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife.util.UpdateApkManager;
import com.android.KnowingLife.util.UserUtil;
import com.android.KnowingLife_CYKX.R;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ReadVersionTask extends AsyncTask<Object, Void, WebResult<AuxVersionInfo>>{

	private Context context;
	private TaskBaseListener<Boolean> mInterface;
	private String from;
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(mInterface != null){
			mInterface.onTaskStart();
		}
	}
	
	public void setListener(TaskBaseListener<Boolean> mInterface){
		this.mInterface = mInterface;
	}

	@Override
	protected WebResult<AuxVersionInfo> doInBackground(Object... params) {
		// params[0] must be an Activity, because onPostExecute casts this field to Activity;
		// params[1] and params[2] must be non-null.
		context = (Context) params[0];
		from = params[1].toString();
		// Gson TypeTokens keep the generic types that erasure would lose, so WebService receives
		// both the content type and the WebResult wrapper type.
		Type zipType = new TypeToken<AuxVersionInfo>() {}.getType();
		Type unZipType = new TypeToken<WebResult<AuxVersionInfo>>() {}.getType();
		WebService<AuxVersionInfo> mQWebService = new WebService<AuxVersionInfo>(zipType, unZipType);
		// Parameter names and values pair by position; uid is "0" when no user is logged in, and
		// type is always "1".
		WebResult<AuxVersionInfo> webResult = mQWebService.getResult("GetVersionV100", 
				new String[]{"uid", "type", "version", "customName", "mode"}, 
				new String[]{Globals.isLogin() ? UserUtil.getFUID() : "0", "1", WebData.getCurrentVersion() + "",
				context.getString(R.string.app_SH), (String)params[2]});
		return webResult;
	}
	
	@Override
	protected void onPostExecute(WebResult<AuxVersionInfo> result) {
		if(mInterface != null){
			// onTaskEnd fires before the result is examined, so it also fires when the result is
			// null or carries a flag not handled below.
			mInterface.onTaskEnd();
		}
		if(null != result){
			switch (result.getResultFlag()) {
			case 0:
				// commit writes the preference synchronously, so the new version number is saved
				// before the update dialog logic runs.
				WebData.getInstance().getSharedPreferences().edit().putInt("NewVersionV2", result.getContent().getFVersionNo()).commit();
				// UpdateApkManager reads this array by position: version number, version name,
				// update log, status code, planned stop time.
				new UpdateApkManager((Activity) context, new String[]{"" + result.getContent().getFVersionNo(), 
						result.getContent().getFVersionName(), result.getContent().getFUpdateLog(),
						result.getContent().getFStatusCode() + "", result.getContent().getFPlanStopTime()}, from).checkUpdateInfo();
				break;
			case 1:
				if(mInterface != null){
					mInterface.onNoWeb();
				}
				break;
			case 3:
				if(mInterface != null){
					mInterface.onFail(result.getMsg());
				}
				break;
			}
		}
		super.onPostExecute(result);
	}

}
