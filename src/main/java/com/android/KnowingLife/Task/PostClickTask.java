/*
 * Reports a click to the server, and no caller hears about the result. The code chosen in the
 * constructor indexes both the method names and their lists of parameter names.
 */
package com.android.KnowingLife.Task;

import android.os.AsyncTask;

import com.android.KnowingLife.dto.WebResult;
import com.android.KnowingLife.intenet.WebService;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class PostClickTask extends AsyncTask<String, Void, Void>
{
	/*
	 * 参数 0 OutModClick 1 SaleProdClick 2 PostAdClick
	 */

	private String[] method = { "PostOutModClickV95",
			"PostSaleProdClickV95", "PostAdClickV95" };
	/**
	 * Row i lists the parameter names for method[i]. Callers must pass values in the same order
	 * and count, so code 1 needs five values.
	 */
	private String[][] paramsName = { { "type", "posName", "uid", "customName" },
			{ "nid", "nsid", "posName", "uid", "customName" },
			{ "nid", "posName", "uid", "customName" } };
	/**
	 * Set once in the constructor and used as the same index into both method and paramsName.
	 */
	private int methodCode = 0;

	public PostClickTask(int code)
	{

		methodCode = code;

	}

	@Override
	protected Void doInBackground(String... params)
	{
		Type reType = new TypeToken<Object>(){}.getType();
		Type rsType = new TypeToken<WebResult<Object>>(){}.getType();
		WebService<Object> ws = new WebService<Object>(reType, rsType);
		WebResult<Object> rs = new WebResult<Object>();

		// There is no listener, so nothing is reported back, and the task returns null.
		rs = ws.getResult(method[methodCode],
				paramsName[methodCode], params);
		return null;
	}

}
