/*
 * Loads a page of notices for a region and returns it to a TaskBaseListener as a map holding the
 * refresh flag, the list content and region details. doInBackground takes the region code and name
 * either from fixed app values or from stored notice preferences, then calls one of two web
 * methods depending on mode and a caller flag. On a successful refresh, onPostExecute stores the
 * region returned in the message into SharedPreferences, where the next local run reads it back.
 * It also records the update time before building the map.
 */
package com.android.KnowingLife.Task;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.android.KnowingLife.dto.AuxNoticeList;
import com.android.KnowingLife.dto.AuxRegionInfoSite;
import com.android.KnowingLife.dto.WebResult;
import com.android.KnowingLife.intenet.WebData;
import com.android.KnowingLife.intenet.WebService;
import com.android.KnowingLife.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife.util.JsonUtil;
import com.android.KnowingLife.util.UserUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 获取公告列表
 * 
 */
public class GetNoticeListTask extends
		AsyncTask<String, Void, WebResult<AuxNoticeList>> {
	private TaskBaseListener<HashMap<String, Object>> listener;
	/**
	 * Written in doInBackground only in app mode, and read in onPostExecute to store it as
	 * NoticeRSCode.
	 */
	private String appRipCode;
	/**
	 * When false, the region data in the message is ignored and no preferences are written; the
	 * map still reports the flag.
	 */
	private Boolean isRefresh = true;

	/**
	 * App mode uses a fixed region code with the current city and county names instead of the
	 * saved notice region.
	 */
	private boolean isApp = false;

	public GetNoticeListTask(TaskBaseListener<HashMap<String, Object>> listener,
			Boolean isRefresh, boolean isApp) {
		this.listener = listener;
		this.isRefresh = isRefresh;
		this.isApp = isApp;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		listener.onTaskStart();
	}

	@Override
	protected WebResult<AuxNoticeList> doInBackground(String... params) {
		Type bmType = new TypeToken<AuxNoticeList>() {
		}.getType();
		Type typeOfT = new TypeToken<WebResult<AuxNoticeList>>() {
		}.getType();
		WebService<AuxNoticeList> ws = new WebService<AuxNoticeList>(bmType,
				typeOfT);

		WebResult<AuxNoticeList> result = new WebResult<AuxNoticeList>();

		String ripCode, RName;

		if (isApp) {// 软件获取公告列表
			ripCode = "100100";
			appRipCode = ripCode;
			RName = WebData.getInstance().getSharedPreferences()
					.getString("current_city", "")
					+ ","
					+ WebData.getInstance().getSharedPreferences()
							.getString("current_county", "");
		} else {// 本地获取公告列表
			ripCode = WebData.getInstance().getSharedPreferences()
					.getString("NoticeRSCode", "");
			RName = WebData.getInstance().getSharedPreferences()
					.getString("NoticeRSUpName", "")
					+ ","
					+ WebData.getInstance().getSharedPreferences()
							.getString("NoticeRName", "");
		}
		// In local mode a saved region code is sent with an empty name, and the name pair is sent
		// only when no code is stored; with no saved code and empty names, the region name sent is
		// a lone comma.
		if (!isApp && !ripCode.equals("")) {
			RName = "";
		}

		// params must hold five strings: [0] siteCodes, [1] typeCode, [2] lastGetTime, [3]
		// pageSize, and [4] a switch where "0" selects the regional method without credentials.
		// Any other value in local mode uses GetNoticeListV95 with uid, pass and siteCodes.
		if (isApp || params[4].equals("0")) {
			result = ws.getResult("GetNoticeListRgnV95", new String[] {
					"ripCode", "regionName", "pageSize", "typeCode",
					"lastGetTime" }, new String[] { ripCode, RName, params[3],
					params[1], params[2] });
		} else {
			result = ws.getResult("GetNoticeListV95", new String[] { "ripCode",
					"regionName", "uid", "pass", "pageSize", "siteCodes",
					"typeCode", "lastGetTime" }, new String[] { ripCode, RName,
					UserUtil.getFUID(), UserUtil.getFPassword(), params[3],
					params[0], params[1], params[2] });
		}

		return result;
	}

	@SuppressWarnings("static-access")
	@Override
	protected void onPostExecute(WebResult<AuxNoticeList> result) {
		listener.onTaskEnd();
		AuxRegionInfoSite local = new AuxRegionInfoSite();
		// Region details are parsed from the message only when it is non-empty; otherwise local
		// stays an empty AuxRegionInfoSite.
		if (result.isSuccess() && isRefresh && result.getMsg() != null
				&& !result.getMsg().equals("")) {
			Type type = new TypeToken<AuxRegionInfoSite>() {
			}.getType();
			local = (AuxRegionInfoSite) JsonUtil.json2Any(result.getMsg(), type);

			SharedPreferences sh = WebData.getInstance().getSharedPreferences();
			if (isApp) {
				// App mode saves just the fixed code, so a later local run sends it as its
				// NoticeRSCode.
				sh.edit().putString("NoticeRSCode", appRipCode).commit();
			} else {
				if (local != null) {
					// A null code, name or upper name becomes an empty string before storing,
					// while FRName is stored as returned.
					if (local.getFSCode() == null) {
						local.setFSCode("");
					}
					if (local.getFSName() == null) {
						local.setFSName("");
					}
					if (local.getFUpName() == null) {
						local.setFUpName("");
					}

					sh.edit().putString("NoticeRName", local.getFRName())
							.putString("NoticeRSCode", local.getFSCode())
							.putString("NoticeRSUpName", local.getFUpName())
							.putString("NoticeRSName", local.getFSName())
							.commit();
				}
			}
		}

		switch (result.getResultFlag()) {
		case 0:
			// Only a refresh stamps msg_get_count_updatetime with the current time.
			if (isRefresh)
				WebData
						.getInstance()
						.getSharedPreferences()
						.edit()
						.putString("msg_get_count_updatetime",
								Globals.getNow("yyyy-MM-dd HH:mm:ss")).commit();
			// The listener reads the keys isRefresh, content and local; local is the parsed region
			// or an empty object.
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("isRefresh", isRefresh);
			hashMap.put("content", result.getContent());
			hashMap.put("local", local);
			listener.onSuccess(hashMap);
			break;
		case 1:
			listener.onNoWeb();
			break;
		case 2:
			listener.onPasswordError();
			break;
		// Every flag above 2 goes to onFail with the server message.
		default:
			listener.onFail(result.getMsg());
			break;
		}
		super.onPostExecute(result);
	}
}
