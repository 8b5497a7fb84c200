/*
 * Runs one of several notice operations. The constructor fixes the web method name and the
 * parameter key array, and execute supplies the matching values, so one class serves several
 * server calls. The keys and the values passed to execute must line up by position. onPostExecute
 * reports through the listener: on success it passes the server content as JSON, and on flag 3 it
 * also passes the content as a string list when present.
 */
package com.android.KnowingLife.Task;

import android.os.AsyncTask;

import com.android.KnowingLife.dto.WebResult;
import com.android.KnowingLife.intenet.WebService;
import com.android.KnowingLife.interfaces.PostNoticeTaskListener;
import com.android.KnowingLife.util.JsonUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 各个功能操作督办任务，取消任务
 *
 *
 */
public class PostNoticeFunctionTask extends
        AsyncTask<String, Void, WebResult<Object>> {

    private PostNoticeTaskListener listener;
    /**
     * Keys for the request; the values come from execute's varargs.
     */
    private String[] paramsArr;
    private String methodName;
    public PostNoticeFunctionTask(String  methodName,String[] params,PostNoticeTaskListener listener) {
        this.methodName = methodName;
        this.paramsArr = params;
        this.listener = listener;
    }


    @Override
    protected WebResult<Object> doInBackground(String... params) {
        Type zipType = new TypeToken<Object>() {
        }.getType();
        Type unZipType = new TypeToken<WebResult<Object>>() {
        }.getType();
        WebService<Object> ws = new WebService<Object>(
                zipType, unZipType);
        // No user id or password is added here, so the caller must include them in both arrays if
        // the method needs them.
        WebResult<Object> result = ws.getResult(
                methodName,
                paramsArr,params);
        return result;
    }

    @Override
    protected void onPostExecute(WebResult<Object> result) {
        super.onPostExecute(result);
        listener.onTaskEnd();
        switch (result.getResultFlag()) {
            case 0:
                // JsonUtil turns the parsed content back into a JSON string for the listener.
                listener.onSuccess(JsonUtil.toJson(result
                        .getContent()));
                break;
            case 1:
                listener.onNoWeb();
                break;
            case 2:
                listener.onPasswordError();
                break;
            case 3:
                if (result.getContent() == null) {
                    listener.onFail(result
                            .getMsg());
                } else {
                    // Because of erasure, this cast checks only that the content is a List;
                    // element types are checked only when the listener reads them as strings.
                    listener.onFail(result
                            .getMsg(), (List<String>) result.getContent());
                }
                break;
            default:
                listener.onFail(result.getMsg());
                break;
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        listener.onTaskStart();
    }


}
