/*
 * Unbinds the user's email account on the server in the background. onPreExecute shows a blocking
 * dialog. doInBackground reads the user id, stored password and email from the "StoreVersion"
 * preferences and posts them to the PostEmailUnbindV95 web method. onPostExecute closes the dialog
 * and routes the result flag to the listener.
 */
package com.android.KnowingLife.Task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.android.KnowingLife.dto.WebResult;
import com.android.KnowingLife.intenet.WebService;
import com.android.KnowingLife.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife_CYKX.R;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 解绑邮箱
 *
 */
public class PostEmailUnbindTask extends AsyncTask<String, Void, WebResult<String>> {
    private Context context;
    private TaskBaseListener<Boolean> mInterface;
    private SharedPreferences sp;

    public PostEmailUnbindTask(Context context, TaskBaseListener<Boolean> mInterface) {
        this.context = context;
        this.mInterface = mInterface;
        // Mode 0 is Context.MODE_PRIVATE; a missing key is later read as an empty string, and that
        // empty string is sent as the value.
        this.sp = context.getSharedPreferences("StoreVersion", 0);
    }

    @Override
    protected void onPreExecute() {
        Globals.ShowDialog(context, context.getString(R.string.string_unbinding));
        super.onPreExecute();
    }

    @Override
    protected WebResult<String> doInBackground(String... params) {
        Type type = new TypeToken<String>() {
        }.getType();
        Type type1 = new TypeToken<WebResult<String>>() {
        }.getType();
        WebService<String> ws = new WebService<String>(type, type1);
        // Keys and values are matched by position, so both arrays must keep the same order and
        // length.
        WebResult<String> result = ws.getResult("PostEmailUnbindV95",
				new String[] {
						"fUID",
						"password",
						"email"
				},
				new String[] {
                        sp.getString("userId", ""),
                        sp.getString("UserPasswordV2", ""),
                        sp.getString("userEmailAccount", "")
				});
        return result;
    }

    @Override
    protected void onPostExecute(WebResult<String> sresult) {
        // A failure while closing the dialog is only logged, so the listener is still notified
        // afterwards.
        try {
            Globals.DialogDismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Flag 0 reports success with the value false and flag 1 means no network; every other
        // flag, including 2, goes to onFail with the server message.
        switch (sresult.getResultFlag()) {
            case 0:
                mInterface.onSuccess(false);
                break;
            case 1:
                mInterface.onNoWeb();
                break;
            default:
                mInterface.onFail(sresult.getMsg());
        }
        super.onPostExecute(sresult);
    }
}
