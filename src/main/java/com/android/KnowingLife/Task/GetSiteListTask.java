/*
 * Fetches the user's site list off the UI thread and stores it locally. The background step
 * gathers the fetch times of top-level sites and the last business fetch time, calls
 * GetSiteListV95 with them, and on success hands the reply to SiteUtil.updataSite. Back on the UI
 * thread it ends the listener's task. When the flag is 0 it records in the StoreVersion
 * preferences that the sites are initialised, and it sends the other flags to their matching
 * callbacks. The params array is not read.
 */
package com.android.KnowingLife.Task;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;

import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.dto.AuxPhoneParam;
import com.android.KnowingLife.dto.AuxSiteGetTime;
import com.android.KnowingLife.dto.AuxUserSiteInfo;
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
 * 获取主机列表
 * 
 */
public class GetSiteListTask extends
        AsyncTask<String, Object, WebResult<AuxUserSiteInfo>>
{

    /**
     * Private StoreVersion preferences opened in the constructor. They are written only after a
     * run with flag 0, to set isInitSite.
     */
    private SharedPreferences sp;

    private TaskBaseListener<Object> listener;

    public GetSiteListTask(Context cxt, TaskBaseListener<Object> l)
    {
        listener = l;
        sp = cxt.getSharedPreferences("StoreVersion", 0);
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        listener.onTaskStart();
    }

    @Override
    protected WebResult<AuxUserSiteInfo> doInBackground(String... params)
    {
        List<AuxSiteGetTime> chids = new ArrayList<AuxSiteGetTime>();
        StringBuffer sb = new StringBuffer();
        // Top-level sites are the tbGroupNext children whose FPreCode is the empty string. Their
        // FUser='0' fetch rows give each site's last fetch time.
        sb.append("FUser='0' and FSCode in(select FNextCode from ");
		sb.append("tbGroupNext");
		sb.append(" where FPreCode='')");
        Cursor mcursor = MainDbAdater.getInstance().queryAllData(
                "BbDataFetchRec", sb.toString(), "");
        if (mcursor != null)
        {
            while (mcursor.moveToNext())
            {
                AuxSiteGetTime chid = new AuxSiteGetTime();
                chid.setFSCode(mcursor.getString(mcursor
                        .getColumnIndex("FSCode")));
                chid.setFLastGetTime(mcursor.getString(mcursor
                        .getColumnIndex("FFetchTime")));
                chids.add(chid);
            }
        }
        // The row with FUser='2' holds the last business fetch time, and busiTime stays empty when
        // no such row exists.
        mcursor = MainDbAdater.getInstance().queryAllData(
                "BbDataFetchRec", "FUser='2'", "");
        String busiTime = "";
        if (mcursor != null && mcursor.moveToNext())
        {
            busiTime = mcursor.getString(mcursor
                    .getColumnIndex("FFetchTime"));
        }
        mcursor.close();

        Type reType = new TypeToken<AuxUserSiteInfo>()
        {
        }.getType();
        Type rsType = new TypeToken<WebResult<AuxUserSiteInfo>>()
        {
        }.getType();
        WebService<AuxUserSiteInfo> ws = new WebService<AuxUserSiteInfo>(
                reType, rsType);
        // When no password is stored the user id is blanked too, so the request goes out with both
        // credentials empty.
        String id = UserUtil.getFUID();
        String pw = UserUtil.getFPassword();
        if(pw.equals("")){
        	id = "";
        }
        // getRedSite is always sent as "1". The phone parameter is a new AuxPhoneParam serialized
        // to JSON, and both JSON values line up with their names by position.
        WebResult<AuxUserSiteInfo> rs = ws.getResult("GetSiteListV95",
                new String[] { "uid", "password", "getRedSite", "lastSiteTime", "phoneParam", "lastBusiTime"},
                new String[] { id, pw, "1",
                        JsonUtil.toJson(chids), JsonUtil.toJson(new AuxPhoneParam()), busiTime });

        // The reply is written to the database only on success with non-null content, so a failed
        // call leaves the stored sites unchanged.
        if (rs.isSuccess() && rs.getContent() != null)
        {
            SiteUtil.updataSite(rs.getContent(), rs.getMsg());
        }
        return rs;
    }

    @Override
    protected void onPostExecute(WebResult<AuxUserSiteInfo> result)
    {

        listener.onTaskEnd();
        switch (result.getResultFlag())
        {
            case 0:
                // commit writes the flag synchronously on the UI thread before the listener hears
                // of success.
                sp.edit().putBoolean("isInitSite", true).commit();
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
        super.onPostExecute(result);
    }

}
