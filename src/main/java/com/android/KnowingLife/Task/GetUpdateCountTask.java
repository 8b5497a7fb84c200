package com.android.KnowingLife.Task;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.AsyncTask;

import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.dto.AuxSiteMobiMediaCount;
import com.android.KnowingLife.dto.AuxStartData;
import com.android.KnowingLife.dto.WebResult;
import com.android.KnowingLife.intenet.WebData;
import com.android.KnowingLife.intenet.WebService;
import com.android.KnowingLife.interfaces.TaskStartAndEnd;
import com.android.KnowingLife.util.Constant;
import com.android.KnowingLife.util.JsonUtil;
import com.android.KnowingLife.util.UserUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches unread counts for the region notice and for each top-level site. The listener learns
 * only that the task ended, never the outcome.
 */
public class GetUpdateCountTask extends
		AsyncTask<String, Void, WebResult<AuxStartData>> {
	private SharedPreferences preferences;
	private TaskStartAndEnd<Integer> listener;

	public GetUpdateCountTask(TaskStartAndEnd<Integer> listener) {
		this.listener = listener;

		WebData.getInstance();
		preferences = WebData.getSharedPreferences();
	}

	@Override
	protected WebResult<AuxStartData> doInBackground(String... params) {

		Type reType = new TypeToken<AuxStartData>() {
		}.getType();

		Type rsType = new TypeToken<WebResult<AuxStartData>>() {
		}.getType();
		WebService<AuxStartData> ws = new WebService<AuxStartData>(reType,
				rsType);
		WebResult<AuxStartData> rs = new WebResult<AuxStartData>();

		String regionCode = preferences.getString("NoticeRSCode", "");
		// microCode is always sent empty.
		String microCode = "";
		List<String> FSCodes = new ArrayList<String>();

		Cursor siteCursor = MainDbAdater.getInstance().queryData(
				"tbGroupNext",
				new String[] { "FNextCode" }, "FPreCode='' and FNextCode not in('10000')", "");
		if (siteCursor != null)
			while (siteCursor.moveToNext()) {
				FSCodes.add(siteCursor.getString(0));
			}
		siteCursor.close();

		rs = ws.getResult("GetUpdateCountV100",
				new String[] { "uid", "regionCode", "microCode", "comCodes",
						"lastGetTime" },

				new String[] { UserUtil.getFUID(), regionCode, microCode,
						JsonUtil.toJson(FSCodes),
						preferences.getString("msg_get_count_updatetime", "") });

		if (rs.isSuccess() && rs.getContent() != null) {
			if(rs.getContent().getLSiteMobiMediaCount()!=null){
				for(AuxSiteMobiMediaCount moduleCount : rs.getContent().getLSiteMobiMediaCount()){
					// FType 1 is the region notice count, kept in preferences. Every other type
					// sets FNewInfoCount on the tbJoinSite row with that site code.
					if(moduleCount.getFType() == 1){
						preferences.edit().putInt(Constant.S_REGION_NEW_NOTICE_COUNT, moduleCount.getFCount()).commit();
					}else{
						MainDbAdater.getInstance().updateTable("tbJoinSite", 
							new String[]{"FNewInfoCount"}, 
							new Object[]{moduleCount.getFCount()}, "FSCode = " + DatabaseUtils.sqlEscapeString(String.valueOf(moduleCount.getFSCode())));
					}
				}
			}
			// Saved only after the counts are stored and only on success. A failed call keeps the
			// old time, so the next request covers the same span.
			preferences.edit().putString("msg_get_count_updatetime", rs.getContent().getFGetTime()).commit();
		}
		return rs;
	}

	@Override
	protected void onPostExecute(WebResult<AuxStartData> result) {
		super.onPostExecute(result);
		// Called with null whatever the result flag was.
		listener.onEnd(null);
	}

}
