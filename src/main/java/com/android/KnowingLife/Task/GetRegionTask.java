/*
 * Syncs region data from the server into the local area database. doInBackground sends the user's
 * credentials and the last sync time kept in shared preferences under "updata_area". On success it
 * writes the returned regions through refreshArea and then saves the response message as the new
 * sync time. onPostExecute reports success with null, because the data is already stored.
 */
package com.android.KnowingLife.Task;

import android.content.Context;
import android.os.AsyncTask;

import com.android.KnowingLife.db.AreaDbAdapter;
import com.android.KnowingLife.dto.AuxRegionInfo;
import com.android.KnowingLife.dto.WebResult;
import com.android.KnowingLife.intenet.WebData;
import com.android.KnowingLife.intenet.WebService;
import com.android.KnowingLife.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.UserUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 获取地区信息任务
 */

public class GetRegionTask extends AsyncTask<Void, Void, WebResult<List<AuxRegionInfo>>>{
	
	private TaskBaseListener<Object> listener;
	private Context context;
	
	public GetRegionTask(Context context,TaskBaseListener<Object> listener){
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected WebResult<List<AuxRegionInfo>> doInBackground(Void... arg0) {
		Type zipType = new TypeToken<List<AuxRegionInfo>>(){}.getType();
		Type unZipType = new TypeToken<WebResult<List<AuxRegionInfo>>>(){}.getType();
		WebService<List<AuxRegionInfo>> ws = new WebService<List<AuxRegionInfo>>(zipType,unZipType);
		WebResult<List<AuxRegionInfo>> res = ws.getResult("GetRegionV95", 
				new String[]{"uid","password","lastGetTime"}, 
				new Object[]{UserUtil.getFUID(),UserUtil.getFPassword(),
				WebData.getInstance().getSharedPreferences().getString("updata_area", "")
				});
		// The new sync time is saved only after refreshArea returns. If a database write throws,
		// the old time stays and the next run requests the same changes again.
		if(res.isSuccess()){
			refreshArea(res.getContent());
			// commit writes synchronously, which is acceptable here because this runs on the
			// worker thread.
			WebData.getInstance().getSharedPreferences().edit().putString("updata_area", res.getMsg()).commit();
		}
		return res;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		listener.onTaskStart();
	}

	@Override
	protected void onPostExecute(WebResult<List<AuxRegionInfo>> result) {
		super.onPostExecute(result);
		listener.onTaskEnd();
		switch (result.getResultFlag()) {
		case 0:
			// 更新区域信息
			listener.onSuccess(null);
			break;
		case 1:
			listener.onNoWeb();
			break;
		case 2:
			listener.onPasswordError();
			break;
		default:
			listener.onFail(result.getMsg());
			break;
		}
	}

	/**
	 * 操作数据库 更新本地区域信息
	 * @param list
	 */
	private void refreshArea(List<AuxRegionInfo> list){
		// A null list skips the database, but the sync time is still saved by the caller.
		if(list!=null){
			AreaDbAdapter areaDb = new AreaDbAdapter(context);
			areaDb.openArea();
			// setTransactionSuccessful is reached only if every row is applied. endTransaction
			// sits in finally, so it runs even when a row throws.
			areaDb.openTransaction();
			try {
				for(AuxRegionInfo m:list){
					areaDb.refreshAreaPartInfo(m);
				}
				areaDb.setTransactionSuccessful();
			} finally{
				areaDb.endTransaction();
			}
			areaDb.CloseDb();
		}
	}
	
}
