/*
 * Fetches the welcome-screen ad through the GetFaceAdV100 web call and stores its image URL and
 * NID in preferences.
 */
package com.android.KnowingLife.Task;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.android.KnowingLife.dto.AuxFaceAdItem;
import com.android.KnowingLife.dto.WebResult;
import com.android.KnowingLife.intenet.WebData;
import com.android.KnowingLife.intenet.WebService;
import com.android.KnowingLife.util.Constant;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 功能：获取广告任务
 */
public class GetFaceAdTask extends AsyncTask<String, Void, WebResult<AuxFaceAdItem>> {
	SharedPreferences preferences;// 设置文件

	public GetFaceAdTask() {
		WebData.getInstance();
		// Preferences are fetched once here, on the thread that creates the task.
		preferences = WebData.getSharedPreferences();// 得到设置文件
	}

	@Override
	protected WebResult<AuxFaceAdItem> doInBackground(String... url) {
		Type token = new TypeToken<AuxFaceAdItem>() {
		}.getType();
		Type resultToken = new TypeToken<WebResult<AuxFaceAdItem>>() {
		}.getType();
		WebService<AuxFaceAdItem> webService = new WebService<AuxFaceAdItem>(
				token, resultToken);
		WebResult<AuxFaceAdItem> result = new WebResult<AuxFaceAdItem>();
		//  获取广告
		String regionCode = preferences.getString("NoticeRSCode", "");
		String rPhoneType = "";
		result = webService.getResult("GetFaceAdV100", new String[] { 
				"regionCode", "microCode" }, new String[] { regionCode, rPhoneType });
		// A failed call leaves the stored ad untouched, while a successful one with no content
		// clears both values to empty strings.
		if (result.isSuccess()) {
			if (result.getContent() != null) {
				preferences.edit().putString(Constant.S_WELCOME_IMAGE, 
						result.getContent().getFImgUrl()).
					putString(Constant.S_WELCOME_NID, 
						result.getContent().getFNID()).
					commit();// 存储广告相关信息
			} else {
				preferences.edit().putString(Constant.S_WELCOME_IMAGE, "").
					putString(Constant.S_WELCOME_NID, "").
					commit();
			}
		}
		return result;
	}
	

	@Override
	protected void onPostExecute(WebResult<AuxFaceAdItem> result) {
		// Nothing is done with the result on the UI thread beyond the base call.
		super.onPostExecute(result);
	}
}
