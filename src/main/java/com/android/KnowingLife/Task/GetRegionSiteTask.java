/*
 * Downloads the full region-site list from the GetRegionSiteV95 web method and rewrites the local
 * RegionSite table with it, all on the worker thread. The listener hears only whether this worked:
 * success passes an empty string, and callers read the sites back from the database. The Context
 * is used only to look up the localized country label written as the first row.
 */
package com.android.KnowingLife.Task;

import android.content.Context;
import android.os.AsyncTask;

import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.dto.AuxRegionInfoSite;
import com.android.KnowingLife.dto.WebResult;
import com.android.KnowingLife.intenet.WebService;
import com.android.KnowingLife.interfaces.TaskBaseListener;
import com.android.KnowingLife_CYKX.R;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class GetRegionSiteTask 
	extends AsyncTask<String,Void,WebResult<List<AuxRegionInfoSite>>>{

	private  TaskBaseListener<String> mInterface;
	Context context;
	
	public GetRegionSiteTask(Context context,TaskBaseListener<String> handle){
		this.mInterface = handle;
		this.context = context;
	}
	
	@Override
	protected void onPreExecute() {
		mInterface.onTaskStart();
		super.onPreExecute();
	}
	
	@Override
	protected WebResult<List<AuxRegionInfoSite>> doInBackground(String... params) {
		
		Type zipType = new TypeToken<List<AuxRegionInfoSite>>(){}.getType();
		Type unZipType = new TypeToken<WebResult<List<AuxRegionInfoSite>>>(){}.getType();
		WebService<List<AuxRegionInfoSite>> ws = new WebService<List<AuxRegionInfoSite>>(zipType,unZipType);
		
		// An empty ripCode is sent, and no user credentials are included.
		WebResult<List<AuxRegionInfoSite>> res = ws.getResult("GetRegionSiteV95", 
				new String[]{"ripCode"},new Object[]{""} 
				);
		
		// The table is touched only when the request succeeds, so a failed call leaves the
		// previous rows in place.
		if(res.isSuccess()){
			// The key argument is the empty string with no selection arguments, and this runs
			// before any insert.
			MainDbAdater.getInstance().deleteTableByKey("RegionSite", "", null);
			// A fixed first row is written: the localized country name, site code "10000", first
			// char "#", and empty site and parent names.
			MainDbAdater.getInstance().insertTable("RegionSite", 
					new String[]{"FRName","FSCode","FSName","FFistChar","FUpName"}, 
					new Object[]{context.getString(R.string.string_country),"10000","","#",""});
			// Adds one row per returned site, with the five fields in the same column order as the
			// fixed row.
			for(int i = 0; i < res.getContent().size(); i++){
				MainDbAdater.getInstance().insertTable("RegionSite",
						new String[]{"FRName","FSCode","FSName","FFistChar","FUpName"},
						new Object[]{res.getContent().get(i).getFRName(),res.getContent().get(i).getFSCode(),res.getContent().get(i).getFSName(),res.getContent().get(i).getFFistChar(),res.getContent().get(i).getFUpName()});
			}
		}
		
		return res;
	}
	
	@Override
	protected void onPostExecute(WebResult<List<AuxRegionInfoSite>> result) {
		mInterface.onTaskEnd();
		// Flags 0 to 3 each map to a callback. Any higher flag produces only onTaskEnd.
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
		default:
			break;
		}
		super.onPostExecute(result);
	} 
}
