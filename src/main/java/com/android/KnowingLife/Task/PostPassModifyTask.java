/*
 * Changes a password on the server. onPreExecute shows a submitting dialog through Globals.
 * doInBackground posts the five caller-supplied execute values to PostPassModifyV95 without
 * reading any stored credentials. onPostExecute closes the dialog and maps the result flag to the
 * listener.
 */
package com.android.KnowingLife.Task;

import android.content.Context;
import android.os.AsyncTask;

import com.android.KnowingLife.dto.WebResult;
import com.android.KnowingLife.intenet.WebService;
import com.android.KnowingLife.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife_CYKX.R;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 *
 * 修改密码
 *
 */
public class PostPassModifyTask extends AsyncTask<String, Void, WebResult<String>> {
    private Context context;
    private TaskBaseListener<String> mInterface;

    public PostPassModifyTask(Context context, TaskBaseListener<String> mInterface) {
        this.mInterface = mInterface;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        Globals.ShowDialog(context, context.getResources().getString(R.string.string_submitting));
        super.onPreExecute();
    }

    @Override
    protected WebResult<String> doInBackground(String... params) {
        Type type = new TypeToken<String>() {
        }.getType();
        Type type1 = new TypeToken<WebResult<String>>() {
        }.getType();
        WebService<String> ws = new WebService<String>(type, type1);
        // Values are reordered against the keys: for keys from, fUID, oldPass, newPass and
        // verifyCode the values are params 0, 4, 1, 2 and 3. Callers therefore pass from, old
        // password, new password, verify code and then the user id.
        WebResult<String> result = ws.getResult("PostPassModifyV95",
                new String[] { "from", "fUID", "oldPass", "newPass", "verifyCode" },
                new String[] { params[0], params[4], params[1], params[2], params[3]});
        return result;
    }

    @Override
    protected void onPostExecute(WebResult<String> result) {
        // The dialog closes before the listener is told, so callbacks run with no dialog showing.
        Globals.DialogDismiss();
        switch (result.getResultFlag()) {
            case 0:
                // Success passes the server message to the listener.
                mInterface.onSuccess(result.getMsg());
                break;
            case 1:
                mInterface.onNoWeb();
                break;
            // Any flag other than 0 and 1, including 2, arrives through onFail.
            default:
                mInterface.onFail(result.getMsg());
                break;
        }
        super.onPostExecute(result);
    }
}
