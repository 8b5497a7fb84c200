/*
 * Lets the user change their password. The submit handler checks the three fields in a fixed order
 * and stops at the first failure with a message and a focus change. Once all checks pass, it runs
 * PostPassModifyTask with the old and new passwords and the userId read from the "StoreVersion"
 * preferences. On success the listener saves the new password in those same preferences and closes
 * the screen; on network or other failure it only shows a toast.
 */
package com.android.KnowingLife;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.KnowingLife.Task.PostPassModifyTask;
import com.android.KnowingLife.interfaces.TaskBaseListener;
import com.android.KnowingLife_CYKX.R;

public class ModifyPDActivity extends BaseActivity {

  EditText et_old, et_new, et_affirm;
  /**
   * Opened in initData before initView runs, so the submit handler can read userId from it and the
   * success callback can write to it.
   */
  SharedPreferences sp;

  /**
   * Refilled on every submit click; onSuccess later reads newpass, so it holds the value that was
   * sent with the request.
   */
  private String old, newpass, affirmpass;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.modify_password);
    initData();
    initView();
  }

  private void initData() {
    sp = getSharedPreferences("StoreVersion", 0);
  }

  private void initView() {
    Button btn_back = (Button) findViewById(R.id.btn_back);
    btn_back.setOnClickListener(new View.OnClickListener() {

      public void onClick(View v) {
        ModifyPDActivity.this.finish();
        hideIMM();
      }
    });

    et_old = (EditText) findViewById(R.id.et_old);
    et_new = (EditText) findViewById(R.id.et_new);
    et_affirm = (EditText) findViewById(R.id.et_affirm);
    Button btn_sub = (Button) findViewById(R.id.btn_sub);
    btn_sub.setOnClickListener(new View.OnClickListener() {

      public void onClick(View v) {
        old = et_old.getText().toString();
        newpass = et_new.getText().toString();
        affirmpass = et_affirm.getText().toString();
        // Only the first failing check is reported: with old "abc" and new "12345", the length
        // rule (5 < 6) fires before the confirmation is compared.
        if (old.equals("")) {
          showToastLong(getString(R.string.et_old_pwd));
          et_old.requestFocus();
        } else if (newpass.equals("")) {
          showToastLong(getString(R.string.et_new_pwd));
          et_new.requestFocus();
        } else if (newpass.length() < 6) {
          showToastLong(getString(R.string.et_pwd_length));
          et_new.requestFocus();
        } else if (affirmpass.equals("") || !affirmpass.equals(newpass)) {
          showToastLong(getString(R.string.et_pwd_diff));
          et_new.setText("");
          et_affirm.setText("");
          et_new.requestFocus();
        } else if (old.equals(newpass)) {
          Toast.makeText(ModifyPDActivity.this, R.string.et_pwd_same, Toast.LENGTH_LONG).show();
          et_new.requestFocus();
        } else {
          // Arguments are positional: an empty string, old, new, another empty string, then the
          // stored userId, or "" if none is saved.
          new PostPassModifyTask(ModifyPDActivity.this, mInterface).execute("", old, newpass, "", sp.getString("userId", ""));
        }
      }
    });
  }

  private TaskBaseListener<String> mInterface = new TaskBaseListener<String>() {

    public void onTaskStart() {
    }

    public void onSuccess(String retObject) {
      // commit writes synchronously, so the password is stored before finish() closes the
      // activity.
      sp.edit().putString("UserPasswordV2", newpass).commit();
      Toast.makeText(ModifyPDActivity.this, R.string.string_modify_suc, Toast.LENGTH_SHORT).show();
      ModifyPDActivity.this.finish();
    }

    public void onPasswordError() {
    }

    public void onNoWeb() {
      Toast.makeText(ModifyPDActivity.this, R.string.string_net_err, Toast.LENGTH_SHORT).show();
    }

    public void onFail(String err) {
      Toast.makeText(ModifyPDActivity.this, err, Toast.LENGTH_SHORT).show();
    }

    public void onTaskEnd() {
    }
  };

  /**
   * Hides the soft keyboard using each field's window token, in case any of the three fields
   * opened it.
   */
  private void hideIMM() {
    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(et_affirm.getWindowToken(), 0);
    imm.hideSoftInputFromWindow(et_new.getWindowToken(), 0);
    imm.hideSoftInputFromWindow(et_old.getWindowToken(), 0);
  }
}
