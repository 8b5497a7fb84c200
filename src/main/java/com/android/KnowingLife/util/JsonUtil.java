/*
 * Wraps Gson to convert between JSON text and Java objects. The three parsers return null without
 * calling Gson when StringUtil.isTrimBlank reports the input blank, and toJson serializes any
 * object. Each call builds a new Gson.
 */
package com.android.KnowingLife.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class JsonUtil
{
	/** json转换为对象 */
	public static Map<String, Map<String, String[]>> json2Map(final String strJson)
	{
		Map<String, Map<String, String[]>> result = null;
		if (!StringUtil.isTrimBlank(strJson))
		{
			// The anonymous TypeToken subclass keeps the nested generic type, which a Class
			// literal would erase.
			Type type = new TypeToken<Map<String, Map<String, String[]>>>()
			{
			}.getType();
			Gson gson = new Gson();
			result = gson.fromJson(strJson, type);
		}
		return result;
	}

	/** json转换为对象 */
	public static <T> T json2Any(final String strJson, final Type typeS)
	{
		T result = null;
		if (!StringUtil.isTrimBlank(strJson))
		{
			Gson gson = new Gson();
			result = gson.fromJson(strJson, typeS);
		}
		return result;
	}

	/** json转换为对象 */
	public static <T> T json2Obj(final String strJson, final Class<T> clsT)
	{
		T result = null;
		if (!StringUtil.isTrimBlank(strJson))
		{
			Gson gson = new Gson();
			result = gson.fromJson(strJson, clsT);
		}
		return result;
	}

	/** 对象转为json */
	public static String toJson(final Object objData)
	{
		Gson gson = new Gson();
		return gson.toJson(objData);
	}
}
