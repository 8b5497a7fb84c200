/*
 * Ignores a recommended site for the current user, given the site code in params[0]. If the local
 * tbJoinSite row for that code has FRecommType 2, the task only rewrites the type to 3 locally and
 * treats that as success. Otherwise it collects the site's FBPID values from tbRecBPID and posts
 * them as a JSON list to PostIgnoreRecSiteV95. On success it deletes the site's tbGroupNext entry
 * and sets the shared SiteListActivity.isSiteChanged flag. onTaskStart and onTaskEnd bracket the
 * work, and the result flag picks the final callback.
 */
package com.android.KnowingLife.Task;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.AsyncTask;

import com.android.KnowingLife.SiteListActivity;
import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.dto.WebResult;
import com.android.KnowingLife.intenet.WebService;
import com.android.KnowingLife.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.JsonUtil;
import com.android.KnowingLife.util.UserUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class PostIgnoreRecSiteTask extends AsyncTask<String,Object,WebResult<Integer>>{
	private TaskBaseListener<Object> listener;
	/**
	 * The context is not kept; only the listener is stored.
	 */
	public PostIgnoreRecSiteTask(Context context,TaskBaseListener<Object> listener){
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		listener.onTaskStart();
	}
	
	@Override
	protected WebResult<Integer> doInBackground(String... params) {
		// Starts as an empty result that the local branch fills in; the remote branch replaces it
		// with the server's reply.
		WebResult<Integer> webResult = new WebResult<>();
		// sqlEscapeString quotes and escapes the code, so a code abc becomes FSCode='abc' and a
		// quote inside the code cannot end the WHERE clause.
		String siteCodeWhere = "FSCode=" + DatabaseUtils.sqlEscapeString(params[0]);
		Cursor cursor1 = MainDbAdater.getInstance().queryData("tbJoinSite", new String[] {"FRecommType"}, siteCodeWhere, "");
		// Only the first matching row is checked. A missing row, or any type other than 2, falls
		// through to the server request.
		if (cursor1 != null && cursor1.moveToNext() && cursor1.getInt(0) == 2) {
			webResult.setSuccess(true);
			webResult.setResultFlag(0);
			// Because success and flag 0 are set here, onPostExecute reports success without any
			// network call.
			MainDbAdater.getInstance().insertOrUpdata("tbJoinSite", new String[] {"FRecommType"}, new String[] {"3"}, siteCodeWhere);
		}
		else {
			// If no rows match, an empty list is still serialised and sent.
			ArrayList<String> bpidList = new ArrayList<>();
			Cursor cursor = MainDbAdater.getInstance().queryData("tbRecBPID", new String[]{"FBPID"}, siteCodeWhere, "");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String bpid = cursor.getString(0);
					bpidList.add(bpid);
				}
				cursor.close();
			}
			Type zipType = new TypeToken<Integer>() {
			}.getType();
			Type unZipType = new TypeToken<WebResult<Integer>>() {
			}.getType();
			WebService<Integer> ws = new WebService<Integer>(zipType, unZipType);
			webResult = ws.getResult("PostIgnoreRecSiteV95",
					new String[] { "uid", "pass","ids" }, 
					new String[]{ UserUtil.getFUID(), UserUtil.getFPassword(),JsonUtil.toJson(bpidList)});
		}
		cursor1.close();
		if (webResult.isSuccess()) {
			// 删除群组中的该推荐站点
			MainDbAdater.getInstance().deleteTableByKey("tbGroupNext", "FPreCode=? and FNextCode=?", new String[]{ "", params[0] });
			SiteListActivity.isSiteChanged = true;
		}
		return webResult;
	}
	@Override
	protected void onPostExecute(WebResult<Integer> result) {
		listener.onTaskEnd();
		// Flag 0 gives success with null, 1 no network, 2 a password error, and anything else a
		// failure with the server message.
		switch (result.getResultFlag()) {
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
		super.onPostExecute(result);
	}	
}
