/*
 * Downloads the current user's extended profile through GetUserExtInfoV95 and saves it with
 * UserUtil. It also notes whether the photo URL differs from the link kept in the StoreVersion
 * preferences. The interface hears onTaskStart, then onTaskEnd, then onLinkChange with that note,
 * and then one outcome callback chosen by the result flag.
 */
package com.android.KnowingLife.Task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.android.KnowingLife.dto.AuxUserInfo;
import com.android.KnowingLife.dto.WebResult;
import com.android.KnowingLife.intenet.WebService;
import com.android.KnowingLife.interfaces.ExtInfoInterface;
import com.android.KnowingLife.util.UserUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class GetUserExtInfoTask extends
		AsyncTask<String, Object, WebResult<AuxUserInfo>> {
	private ExtInfoInterface mInterface;

	private SharedPreferences sp;
	/**
	 * Set on the background thread and read in onPostExecute. It stays false unless a successful
	 * reply brings a different photo URL.
	 */
	private boolean iconflag = false;

	public GetUserExtInfoTask(Context cxt, ExtInfoInterface mm) {

		mInterface = mm;
		sp = cxt.getSharedPreferences("StoreVersion", 0);
	}

	@Override
	protected void onPreExecute() {

		mInterface.onTaskStart();

		super.onPreExecute();
	}

	@Override
	protected WebResult<AuxUserInfo> doInBackground(String... params) {

		Type reType = new TypeToken<AuxUserInfo>() {
		}.getType();
		Type rsType = new TypeToken<WebResult<AuxUserInfo>>() {
		}.getType();
		WebService<AuxUserInfo> ws = new WebService<AuxUserInfo>(reType, rsType);
		WebResult<AuxUserInfo> rs = ws.getResult("GetUserExtInfoV95",
				new String[] { "fUID", "password" },
				new String[] { UserUtil.getFUID(), UserUtil.getFPassword() });

		if (rs.isSuccess() && rs.getContent() != null) {
			String link = sp.getString("userIconLink", "");
			// The comparison starts from the stored link, so a null photo URL in the reply counts
			// as a change.
			if(!link.equals(rs.getContent().getFPhotoUrl())){
				iconflag = true;
			}
			// The password already held by UserUtil is passed back in with the new profile.
			UserUtil.saveUserInfo(rs.getContent(), UserUtil.getFPassword());
		}

		return rs;
	}

	@Override
	protected void onPostExecute(WebResult<AuxUserInfo> result) {

		mInterface.onTaskEnd();
		mInterface.onLinkChange(iconflag);

		// Flags outside 0 to 3 trigger no outcome callback; only onTaskEnd and onLinkChange run.
		switch (result.getResultFlag()) {
		case 0:
			mInterface.onSuccess("OK");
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
