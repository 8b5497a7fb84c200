/*
 * Searches notices and tells the listener whether the page replaces the list or extends it.
 * doInBackground sends its six params straight through as uid, pass, siteCodes, keyWord, pageSize
 * and lastGetTime to PostNoticeSearchV95. It then records isRefresh from whether lastGetTime was
 * empty. onPostExecute pairs the returned rows with that flag, so the listener can tell a refresh
 * from a next-page load.
 */
package com.android.KnowingLife.Task;

import android.os.AsyncTask;
import android.util.Pair;

import com.android.KnowingLife.dto.AuxNoticeRow;
import com.android.KnowingLife.dto.WebResult;
import com.android.KnowingLife.intenet.WebService;
import com.android.KnowingLife.interfaces.TaskBaseListener;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 区分是否为刷新操作，然后回调给用户
 *
 * 
 * 
 */
public class PostNoticeSearchTask extends
        AsyncTask<String, Void, WebResult<ArrayList<AuxNoticeRow>>> {
    private TaskBaseListener<Pair<ArrayList<AuxNoticeRow>, Boolean>> listener;
    /**
     * Written on the background thread and read in onPostExecute; AsyncTask runs those two steps
     * in that order, so the written value is seen.
     */
    private boolean isRefresh;

    public PostNoticeSearchTask(
            TaskBaseListener<Pair<ArrayList<AuxNoticeRow>, Boolean>> listener) {
        this.listener = listener;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected WebResult<ArrayList<AuxNoticeRow>> doInBackground(String... params) {
        Type zipType = new TypeToken<ArrayList<AuxNoticeRow>>() {
        }.getType();
        Type unZipType = new TypeToken<WebResult<ArrayList<AuxNoticeRow>>>() {
        }.getType();
        WebService<ArrayList<AuxNoticeRow>> ws = new WebService<ArrayList<AuxNoticeRow>>(
                zipType, unZipType);
        // params must hold exactly these six values in this order, including the user id and
        // password, since nothing is added here.
        WebResult<ArrayList<AuxNoticeRow>> result = ws.getResult(
                "PostNoticeSearchV95",
                new String[] { "uid", "pass", "siteCodes", "keyWord",
                        "pageSize", "lastGetTime" }, params);
        // 刷新则lastGetTime为空
        isRefresh = params[5].equals("");
        return result;
    }

    @Override
    protected void onPostExecute(WebResult<ArrayList<AuxNoticeRow>> result) {
        super.onPostExecute(result);
        listener.onTaskEnd();
        switch (result.getResultFlag()) {
            case 0:
                // The content may be null and is passed inside the Pair as it is.
                listener.onSuccess((Pair<ArrayList<AuxNoticeRow>, Boolean>) Pair
                        .create(result.getContent(), isRefresh));
                break;
            case 1:
                listener.onNoWeb();
                break;
            case 2:
                listener.onPasswordError();
                break;
            case 3:
                // On flag 3, onFail is called only when no content came back.
                if (result.getContent() == null) {
                    listener.onFail(result.getMsg());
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
