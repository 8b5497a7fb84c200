/*
 * Updates member relations of one site for the signed-in user. doInBackground expects the site
 * code in params[0] and the insert and delete uid lists, as strings, in params[1] and params[2].
 * It posts them with the user's id and password to PostMemberRelationV95. onTaskStart and
 * onTaskEnd bracket the call, and the result flag picks the listener callback.
 */
package com.android.KnowingLife.Task;

import android.content.Context;
import android.os.AsyncTask;

import com.android.KnowingLife.dto.WebResult;
import com.android.KnowingLife.intenet.WebService;
import com.android.KnowingLife.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.UserUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 *传入新增的成员uid数组insertList，与要删除的成员uid数组deleteList
 *
 */
public class PostMemberRelationTask extends
		AsyncTask<String, Void, WebResult<List<String>>> {

	private TaskBaseListener<String> mInterface;

	/**
	 * The context is accepted but not stored.
	 */
	public PostMemberRelationTask(Context context,
			TaskBaseListener<String> listener) {
		this.mInterface = listener;
	}

	@Override
	protected void onPreExecute() {
		mInterface.onTaskStart();
		super.onPreExecute();
	}

	@Override
	protected WebResult<List<String>> doInBackground(String... params) {
		Type type = new TypeToken<List<String>>() {
		}.getType();
		Type type1 = new TypeToken<WebResult<List<String>>>() {
		}.getType();
		WebService<List<String>> ws = new WebService<List<String>>(type, type1);
		WebResult<List<String>> result = ws
				.getResult(
						"PostMemberRelationV95",
						new String[] { "uid", "pass", "siteCode",
								"insertList", "deleteList" },
						new String[] { UserUtil.getFUID(),
								UserUtil.getFPassword(), params[0], params[1],
								params[2] });
		return result;
	}

	@Override
	protected void onPostExecute(WebResult<List<String>> result) {
		mInterface.onTaskEnd();
		switch (result.getResultFlag()) {
		case 0:
			// The returned list is passed on through List.toString, so a list holding a and b
			// arrives as "[a, b]", not as JSON. A null list is reported as the fixed text
			// "Relation".
			if (result.getContent()!=null) {
				String s = result.getContent().toString();
				mInterface.onSuccess(s);
			}
			else {
				mInterface.onSuccess("Relation");
			}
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
		// Flags other than 0 to 3 produce no callback beyond onTaskEnd.
		default:
			break;
		}
		super.onPostExecute(result);
	}
}
