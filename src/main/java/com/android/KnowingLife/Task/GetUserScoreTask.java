/*
 * Downloads the user's score tasks through GetUserScoreTaskV95 and replaces the local ToJoblist
 * table with them on the background thread. On success the table is cleared first, and then one
 * row is inserted per returned task with its name, score and status code. The listener gets
 * onTaskStart before the work, then onTaskEnd, then an outcome callback. The Context and params
 * are not used.
 */
package com.android.KnowingLife.Task;

import android.content.Context;
import android.os.AsyncTask;

import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.dto.AuxUserTaskInfo;
import com.android.KnowingLife.dto.WebResult;
import com.android.KnowingLife.intenet.WebService;
import com.android.KnowingLife.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.UserUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 获取用户积分任务列表
 *
 */
public class GetUserScoreTask extends
		AsyncTask<String, Void, WebResult<List<AuxUserTaskInfo>>> {
	private TaskBaseListener<String> mInterface;

	public GetUserScoreTask(Context cxt, TaskBaseListener<String> mm) {
		mInterface = mm;
	}

	@Override
	protected void onPreExecute() {

		mInterface.onTaskStart();

		super.onPreExecute();
	}

	@Override
	protected WebResult<List<AuxUserTaskInfo>> doInBackground(String... params) {
		Type reType = new TypeToken<List<AuxUserTaskInfo>>() {
		}.getType();
		Type rsType = new TypeToken<WebResult<List<AuxUserTaskInfo>>>() {
		}.getType();
		WebService<List<AuxUserTaskInfo>> ws = new WebService<List<AuxUserTaskInfo>>(
				reType, rsType);
		WebResult<List<AuxUserTaskInfo>> rs = ws.getResult(
				"GetUserScoreTaskV95", new String[] { "fUID", "password" },
				new String[] { UserUtil.getFUID(), UserUtil.getFPassword() });
		if (rs.isSuccess() && rs.getContent() != null) {
			// Clearing happens only after a successful reply, so a failed call leaves the old rows
			// in place, while an empty list leaves the table empty.
			MainDbAdater.getInstance().deleteTableByKey(
					"ToJoblist", "", null);

			// Rows are inserted in the order the server returned them, so three tasks give three
			// inserts.
			for (int i = 0; rs.getContent().size() > i; i++) {
				MainDbAdater
						.getInstance()
						.insertTable(
								"ToJoblist",
								new String[] { "FName",
										"FScore",
										"FStatusCode" },
								new Object[] { rs.getContent().get(i).getFName(),
										rs.getContent().get(i).getFScore(),
										rs.getContent().get(i).getFStatusCode() });

			}
		}
		return rs;
	}

	@Override
	protected void onPostExecute(WebResult<List<AuxUserTaskInfo>> result) {
		mInterface.onTaskEnd();
		super.onPostExecute(result);
		// Only flags 0, 1 and 3 are handled. Any other value, such as 2, ends the task with no
		// outcome callback.
		switch (result.getResultFlag()) {
		case 0:
			mInterface.onSuccess("OK");
			break;
		case 1:
			mInterface.onNoWeb();
			break;
		case 3:
			mInterface.onFail(result.getMsg());
			break;
		}
	}

}
