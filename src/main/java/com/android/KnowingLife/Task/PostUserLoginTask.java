/*
 * Logs in with a user name and password through "PostUserLoginV95". On success with content, the
 * returned user info and the password are saved locally. If the returned user id differs from the
 * one currently stored, all locally held user info is wiped first, so only one user's data is
 * kept. The listener gets onSuccess(null) for flag 0.
 */
package com.android.KnowingLife.Task;

import android.os.AsyncTask;

import com.android.KnowingLife.dto.AuxUserInfo;
import com.android.KnowingLife.dto.WebResult;
import com.android.KnowingLife.intenet.WebService;
import com.android.KnowingLife.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife.util.UserUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class PostUserLoginTask extends AsyncTask<String, Object, WebResult<AuxUserInfo>> {
	private TaskBaseListener<Integer> listener;
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		listener.onTaskStart();
	}
	
	public PostUserLoginTask(TaskBaseListener<Integer> listener) {
		this.listener = listener;
	}
	
	@Override
	protected WebResult<AuxUserInfo> doInBackground(String... params) {
		Type itemType = new TypeToken<AuxUserInfo>() {
		}.getType();
		Type WebResultType = new TypeToken<WebResult<AuxUserInfo>>() {
		}.getType();
		WebService<AuxUserInfo> mWebServise = new WebService<AuxUserInfo>(itemType,WebResultType);
		// params[0] is the user name and params[1] the password, which is also handed to
		// saveUserInfo.
		WebResult<AuxUserInfo> result = mWebServise.getResult("PostUserLoginV95", 
				new String[]{"userName","password"},new String[]{params[0],params[1]});
		if(result.isSuccess() && result.getContent()!=null){
			// 这里就保证了 只保存一个用户的信息
			if(!result.getContent().getFUID().equals(UserUtil.getFUID())){
				Globals.delAllUserInfo();
			}
			
			UserUtil.saveUserInfo(result.getContent(), params[1]);
		}
		return result;
	}
	@Override
	protected void onPostExecute(WebResult<AuxUserInfo> result) {
		listener.onTaskEnd();
		// There is no case for flag 2, so password errors reach onFail with the server message
		// like every other flag except 0 and 1.
		switch(result.getResultFlag()){
		case 0:
			listener.onSuccess(null);
			break;
		case 1:
			listener.onNoWeb();
			break;		
		default:
			listener.onFail(result.getMsg());
			break;
		}
		super.onPostExecute(result);
	}
}
