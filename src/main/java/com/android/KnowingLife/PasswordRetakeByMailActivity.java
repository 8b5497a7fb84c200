/*
 * Lets a user reset a forgotten password through an email address, in two steps: one request sends
 * a verification email, and a second submits the code from that email with a new password. Both
 * requests run as background tasks that report to one shared listener, and currentTask records
 * which request was started so the listener picks the right progress text and success action.
 * Input is checked before any request, with checkMail for the address and checkInput for the
 * address plus code, password length and confirmation. A sent email opens
 * RegisterByMailSuccessActivity, and a changed password is saved to preferences before a dialog
 * ends the activity.
 */
package com.android.KnowingLife;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.KnowingLife.Task.PostEmailResendTask;
import com.android.KnowingLife.Task.PostPassModifyTask;
import com.android.KnowingLife.interfaces.TaskBaseListener;
import com.android.KnowingLife_CYKX.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通过邮箱找回密码
 * 
 * */
public class PasswordRetakeByMailActivity extends BaseActivity implements View.OnClickListener {
	private EditText etMail, etVerCode, etPassword, etPasswordConfirm;
	private Button btnBack, btnRetake;
	private String sMail = "";// 邮箱
	private String sVerCode;// 验证码
	private String sPassword;// 密码
	private TextView tvVerCode;// 获取验证码文本控件

	private String sUserName = "";

	private AlertDialog alterDialog;

	private static int TASK_SEND_MAIL = 0;
	private static int TASK_MODIFY_PASSWORD = 1;

	/**
	 * Set just before each execute call, so that the shared listener's callbacks, onTaskStart
	 * included, branch on the request that was actually launched.
	 */
	private int currentTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password_retake_by_mail_layout);
		init();
	}

	/**
	 * 初始化界面
	 * */
	private void init() {
		tvVerCode = (TextView) findViewById(R.id.tv_ver_code);
		etMail = (EditText) findViewById(R.id.et_mail);
		etVerCode = (EditText) findViewById(R.id.et_ver_code);
		etPassword = (EditText) findViewById(R.id.et_set_pwd);
		etPasswordConfirm = (EditText) findViewById(R.id.et_pwd_confirm);
		btnBack = (Button) findViewById(R.id.btn_back);
		btnRetake = (Button) findViewById(R.id.btn_retake);
		tvVerCode.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnRetake.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:// 返回按钮
			finish();
			break;
		case R.id.tv_ver_code:// 获取验证码
			// The address is re-read on each click because checkMail validates the sMail field,
			// not the text box.
			sMail = etMail.getText().toString().trim();
			etVerCode.setText("");// 每次点击清空
			if (checkMail()) {
				currentTask = TASK_SEND_MAIL;

				PostEmailResendTask postEmailResendTask = new PostEmailResendTask(listener);
				String[] parameters = { getString(R.string.app_name), "PAS", "", "", sMail };
				postEmailResendTask.execute(parameters);
			}
			break;
		case R.id.btn_retake:// 重新设置密码
			// Refreshed here too, since checkInput begins with checkMail, which reads this field.
			sMail = etMail.getText().toString().trim();
			if (checkInput()) {
				currentTask = TASK_MODIFY_PASSWORD;
				PostPassModifyTask postPassModifyTask = new PostPassModifyTask(this, listener);
				// 参数分别为操作，账号，密码，验证码，邮箱
				String[] parameters = { "2", "", sPassword, sVerCode, sMail };
				postPassModifyTask.execute(parameters);
			}

			break;
		default:
			break;
		}
	}

	/**
	 * 校验邮箱
	 * */
	private boolean checkMail() {

		boolean retval = false;
		// The empty case is tested first so it gets its own message instead of a format error.
		if (sMail.equals("")) {
			etMail.setError(getString(R.string.string_not_input_mail));
			etMail.setFocusable(true);
		} else {
			Pattern pattern = Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)"
					+ "|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
			Matcher matcher = pattern.matcher(sMail);
			if (!matcher.matches()) {// 输入的邮箱错误
				etMail.setError(getString(R.string.string_input_mail_err));
				etMail.setFocusable(true);
			} else {
				retval = true;
			}

		}
		return retval;
	}

	/**
	 * 校验是否输入正确
	 * */
	private boolean checkInput() {
		boolean retval = false;
		if (checkMail()) {// 输入的邮箱正确
			sVerCode = etVerCode.getText().toString().trim();
			// Only the length is checked: the trimmed code must be exactly 6 characters, whatever
			// they are.
			if (sVerCode.length() != 6) {// 验证码错误
				etVerCode.setError(getString(R.string.string_input_err));
			} else {// 验证码正确
				sPassword = etPassword.getText().toString().trim();
				// The trimmed length must be 6 to 16 inclusive, so "abc12" (5) is rejected.
				if (sPassword.length() < 6 || sPassword.length() > 16) {// 密码不合法
					etPassword.setError(getString(R.string.string_not_input_password));
					etPassword.setFocusable(true);
				} else {// 密码合法
					// Compares the untrimmed texts, so a trailing space in only one field fails
					// here even after the trimmed length check passed.
					if (!etPassword.getText().toString().equals(etPasswordConfirm.getText().toString())) {// 密码不一致
						etPasswordConfirm.setText("");
						etPasswordConfirm.setError(getString(R.string.et_pwd_diff));
					} else {
						retval = true;// 密码一致
					}
				}
			}
		}
		return retval;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			switch (resultCode) {
			case 0:
				break;
			case 1:
				break;
			case 2:
				break;
			}
			break;
		}
	}

	/**
	 * Confirming the dialog finishes the activity, so the user returns to the previous screen
	 * after a successful reset.
	 */
	public void showAlertDialog(Context context, String content) {
		alterDialog = (AlertDialog) new AlertDialog.Builder(context).setTitle(R.string.string_prompt)
				.setMessage(content).setPositiveButton(R.string.btn_sure, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).create();
		alterDialog.show();
	}

	private TaskBaseListener<String> listener = new TaskBaseListener<String>() {

		@Override
		public void onTaskStart() {
			if (currentTask == TASK_SEND_MAIL) {
				showDialogByRes(R.string.string_sending);
			} else {
				showDialogByRes(R.string.string_submitting);
			}
		}

		@Override
		public void onTaskEnd() {
			// Closes the progress dialog opened in onTaskStart.
			dimissDialog();
		}

		@Override
		public void onSuccess(String retObject) {

			if (currentTask == TASK_SEND_MAIL) {
				showToastLong(R.string.string_var_code_send_suc);// 邮件发送成功
				Intent intent = new Intent(PasswordRetakeByMailActivity.this, RegisterByMailSuccessActivity.class);
				intent.putExtra("mail", sMail);
				intent.putExtra("pwd", "");
				intent.putExtra("type", "PAS");
				intent.putExtra("html", "file:///android_asset/mail_var.html");
				intent.putExtra("class", ".PasswordRetakeByMailActivity");
				intent.putExtra("userName", sMail);
				intent.putExtra("content", getString(R.string.string_sended_email));
				// Request code 0 is the case onActivityResult switches on, and none of its
				// branches act on the result.
				startActivityForResult(intent, 0);
			} else {
				SharedPreferences sp = getSharedPreferences("StoreVersion", Context.MODE_PRIVATE);
				// Stores the task's returned string under UserNameV2 and resets IsLoadSiteV3 to
				// false. commit writes synchronously before the dialog is shown.
				sp.edit().putString("UserNameV2", retObject).putBoolean("IsLoadSiteV3", false).commit();
				showAlertDialog(PasswordRetakeByMailActivity.this, getString(R.string.string_pwd_modify_suc));
			}
		}

		@Override
		public void onPasswordError() {

		}

		@Override
		public void onNoWeb() {
			showToastLong(R.string.string_net_err);
		}

		@Override
		public void onFail(String errMsg) {
			showToastLong(errMsg);
		}
	};

}
