/*
 * Submits a new notice. The constructor takes an AuxNoticePost, which doInBackground serialises to
 * JSON and posts with the user id and password to PostNoticeV95. onPostExecute maps the result
 * flag to a listener callback and calls onTaskEnd after that callback.
 */
package com.android.KnowingLife.Task;

import android.content.Context;
import android.os.AsyncTask;

import com.android.KnowingLife.dto.AuxNoticePost;
import com.android.KnowingLife.dto.WebResult;
import com.android.KnowingLife.intenet.WebService;
import com.android.KnowingLife.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.JsonUtil;
import com.android.KnowingLife.util.UserUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 提交新督办
 *
 */
public class PostNoticeTask extends AsyncTask<String, String, WebResult<String>> {
    private TaskBaseListener<String> mInterface;
    /**
     * The constructor replaces this default instance, so whatever is passed there, even null, is
     * what doInBackground sends.
     */
    AuxNoticePost noticeData = new AuxNoticePost();


    public PostNoticeTask(Context context, TaskBaseListener<String> mInterface,AuxNoticePost noticeData) {
        this.mInterface = mInterface;
        this.noticeData = noticeData;
    }

    @Override
    protected void onPreExecute() {
        mInterface.onTaskStart();
        super.onPreExecute();
    }

    @Override
    protected WebResult<String> doInBackground(String... params) {
        Type type = new TypeToken<String>() {
        }.getType();
        Type type1 = new TypeToken<WebResult<String>>() {
        }.getType();
        WebService<String> ws = new WebService<String>(type, type1);
        // Values are given as an Object array; each element pairs with the key at the same index.
        WebResult<String> result = ws.getResult("PostNoticeV95",
                new String[] { "uid", "pass", "noticeData" },
                new Object[] { UserUtil.getFUID(),
                        UserUtil.getFPassword(), JsonUtil.toJson(noticeData) });
        return result;
    }

    @Override
    protected void onPostExecute(WebResult<String> result) {
        switch (result.getResultFlag()) {
            case 0:
                // Success carries an empty string; the server content is not forwarded.
                mInterface.onSuccess("");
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
            // Flags outside 0 to 3 trigger no outcome callback, only onTaskEnd.
            default:
                break;
        }
        // Runs after the outcome callback, so the listener sees the result before the end notice.
        mInterface.onTaskEnd();
        super.onPostExecute(result);
    }
}
