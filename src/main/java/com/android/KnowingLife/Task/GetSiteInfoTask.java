/*
 * Runs one site-info sync for a parent site code off the UI thread. The background step reads
 * local fetch times from BbDataFetchRec, sends them with the user's credentials to the
 * GetSiteInfoV95 web method, and on success stores the reply through SiteUtil. Back on the UI
 * thread the result flag is mapped to a listener callback. The listener gets onTaskStart before
 * the work and onTaskEnd before the outcome callback. Callers must pass three params in this
 * order: group user, site code and right code.
 */
package com.android.KnowingLife.Task;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.AsyncTask;

import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.dto.AuxSiteGetTime;
import com.android.KnowingLife.dto.AuxSiteInfo;
import com.android.KnowingLife.dto.WebResult;
import com.android.KnowingLife.intenet.WebService;
import com.android.KnowingLife.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.JsonUtil;
import com.android.KnowingLife.util.SiteUtil;
import com.android.KnowingLife.util.UserUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 同步获取主机信息和子主机发布时间
 */
public class GetSiteInfoTask extends AsyncTask<Object, Integer, WebResult<AuxSiteInfo>>
{

	private TaskBaseListener<Object> listener;
	
	public GetSiteInfoTask(TaskBaseListener<Object> l)
	{
		listener = l;
	}
	
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		listener.onTaskStart();
	}

	@Override
	protected WebResult<AuxSiteInfo> doInBackground(Object... params)
	{
		// Each entry pairs a child site code with its last fetch time, and the list is sent as
		// JSON in lastChildSiteTime.
		List<AuxSiteGetTime> chids = new ArrayList<AuxSiteGetTime>();
		
		StringBuffer sb = new StringBuffer();
		// Selects FUser='0' fetch records of the sites listed in tbGroupNext as children of
		// params[1]. sqlEscapeString quotes the code, so ab becomes 'ab'.
		sb.append("FUser='0' and FSCode in(select FNextCode from ");
		sb.append("tbGroupNext");
		sb.append(" where FPreCode=");
		sb.append(DatabaseUtils.sqlEscapeString(String.valueOf(params[1])));
		sb.append(")");
		
		
		Cursor mcursor = MainDbAdater.getInstance().queryAllData("BbDataFetchRec", sb.toString(), "");
		if(mcursor!=null){
    		while (mcursor.moveToNext())
            {
    			AuxSiteGetTime chid = new AuxSiteGetTime();
    			chid.setFSCode(mcursor.getString(mcursor.getColumnIndex("FSCode")));
    			chid.setFLastGetTime(mcursor.getString(mcursor.getColumnIndex("FFetchTime")));
    			chids.add(chid);
            }
    	}		
		String fSCode = "";
		// The parent's own fetch record is the row with FUser='1'. Its FFetchTime becomes
		// lastGetTime, and the value stays empty when no row matches.
		mcursor=MainDbAdater.getInstance().queryAllData("BbDataFetchRec", " FSCode="+DatabaseUtils.sqlEscapeString(String.valueOf(params[1]))+" and FUser='1'", "");
		if(mcursor!=null && mcursor.moveToNext()){
			fSCode = mcursor.getString(mcursor.getColumnIndex("FFetchTime"));
    	}
		mcursor.close();
		
		Type reType = new TypeToken<AuxSiteInfo>(){}.getType();
		Type rsType = new TypeToken<WebResult<AuxSiteInfo>>(){}.getType();
		WebService<AuxSiteInfo> ws = new WebService<AuxSiteInfo>(reType, rsType);
		// Parameter names and values are paired by position, so both arrays must keep the same
		// order and length.
		WebResult<AuxSiteInfo> rs = ws.getResult("GetSiteInfoV95", 
				new String[]{"uid","password","groupUser", "fSCode", "rightCode", "lastGetTime", "lastChildSiteTime"},
				new String[]{UserUtil.getFUID(), UserUtil.getFPassword(), params[0].toString(), 
			params[1].toString(), params[2].toString(), fSCode,
			JsonUtil.toJson(chids)});
		// Local data is updated only when the call succeeded and carried content. The reply
		// message and the parent code are passed along with it.
		if(rs.isSuccess() && rs.getContent() != null){
			SiteUtil.updateDate(rs.getContent(), rs.getMsg(), params[1].toString());
		}
		
		return rs;
	}
	
	@Override
	protected void onPostExecute(WebResult<AuxSiteInfo> result)
	{
		super.onPostExecute(result);
		listener.onTaskEnd();
		
		// Flag 0 reports success with no payload, 1 means no network and 2 a password error. Any
		// other flag passes the server message to onFail.
		switch (result.getResultFlag())
		{
		case 0:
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
	
}
