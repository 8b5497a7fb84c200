/*
 * Uploads a phone book list for the signed-in user. doInBackground serialises the list given to
 * the constructor to JSON and posts it with the user id and password to PostPhoneBookV95.
 * onPostExecute calls onTaskEnd first, then a callback chosen by the result flag.
 */
package com.android.KnowingLife.Task;

import android.os.AsyncTask;

import com.android.KnowingLife.dto.AuxPhoneBook;
import com.android.KnowingLife.dto.WebResult;
import com.android.KnowingLife.intenet.WebService;
import com.android.KnowingLife.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.JsonUtil;
import com.android.KnowingLife.util.UserUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class PostPhoneBookTask extends AsyncTask<String, Void, WebResult<String>> {
    private TaskBaseListener<String> mInterface;

    /**
     * Held by reference and serialised on the background thread, so changes made to it after
     * execute may change what is sent.
     */
    List<AuxPhoneBook> book;

    public PostPhoneBookTask(TaskBaseListener<String> mInterface, List<AuxPhoneBook> book) {
        this.mInterface = mInterface;
        this.book = book;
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
        // Keys and values match by position.
        WebResult<String> result = ws.getResult("PostPhoneBookV95",
                new String[] { "uid", "pass", "data" },
                new Object[] { UserUtil.getFUID(),
                        UserUtil.getFPassword(), JsonUtil.toJson(book)});
        return result;
    }

    @Override
    protected void onPostExecute(WebResult<String> result) {
        mInterface.onTaskEnd();

        switch (result.getResultFlag()) {
            case 0:
                // Success passes an empty string to the listener.
                mInterface.onSuccess("");
                break;
            case 1:
                mInterface.onNoWeb();
                break;
            case 3:
                mInterface.onFail(result.getMsg());
                break;
            // Flag 2 and any flag not listed produce no callback besides onTaskEnd.
            default:
                break;
        }
        super.onPostExecute(result);
    }
}
