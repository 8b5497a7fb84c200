/*
 * Searches sites through "PostSiteSearchV100" and hands the decoded list of AuxSearchSiteInfo to
 * the listener. The request carries the stored credentials, the device serial and position name
 * from AuxPhoneParam, and five caller strings. onPreExecute and onPostExecute bracket the call
 * with onTaskStart and onTaskEnd, then pick a callback from the result flag.
 */
package com.android.KnowingLife.Task;

import android.os.AsyncTask;

import com.android.KnowingLife.dto.AuxPhoneParam;
import com.android.KnowingLife.dto.AuxSearchSiteInfo;
import com.android.KnowingLife.dto.WebResult;
import com.android.KnowingLife.intenet.WebService;
import com.android.KnowingLife.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.UserUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class PostSiteSearchTask extends AsyncTask<String,Void,WebResult<List<AuxSearchSiteInfo>>> {

	private TaskBaseListener<List<AuxSearchSiteInfo>> listener;
	
	public PostSiteSearchTask(TaskBaseListener<List<AuxSearchSiteInfo>> listener) {
		this.listener = listener;
	}

	@Override
	protected WebResult<List<AuxSearchSiteInfo>> doInBackground(String... params) {
		// Anonymous TypeToken subclasses keep the full generic type that erasure would drop, so
		// Gson can decode the content as a list of AuxSearchSiteInfo objects.
		Type itemType = new TypeToken<List<AuxSearchSiteInfo>>() {
		}.getType();
		Type WebResultType = new TypeToken<WebResult<List<AuxSearchSiteInfo>>>() {
		}.getType();

		WebService<List<AuxSearchSiteInfo>> mWebServise = new WebService<List<AuxSearchSiteInfo>>(itemType,
				WebResultType);
		// At least five params are expected: province, city, county, the search conditions and the
		// code-full-match value, in that order; busiCode is always sent empty.
		WebResult<List<AuxSearchSiteInfo>> result = mWebServise.getResult("PostSiteSearchV100",
				new String[]{"uid","password","serialNo","posAddress","province","city","county" ,"busiCode","contidions","codeFullMatch"},
				new String[]{UserUtil.getFUID(),UserUtil.getFPassword(),AuxPhoneParam.getAuxPhoneParam().getFSerialNo(),
						AuxPhoneParam.getAuxPhoneParam().getFPosName(),params[0],params[1],params[2],"",params[3],
						params[4]});
		return result;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		listener.onTaskStart();
	}

	@Override
	protected void onPostExecute(WebResult<List<AuxSearchSiteInfo>> result) {
		super.onPostExecute(result);
		listener.onTaskEnd();
		// Flags 0, 1 and 2 have their own callbacks; every other value, including 3, goes to
		// onFail with the server message.
		switch(result.getResultFlag()){
		case 0:
			listener.onSuccess(result.getContent());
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
