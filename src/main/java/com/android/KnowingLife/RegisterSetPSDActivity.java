/*
 * Collects a password for a phone number whose verification code was already checked on the
 * previous page, then registers and logs in. The number and code come from intent extras; a click
 * submits both with the password to PostUserRegTask, whose callbacks come back to this activity.
 * After a successful registration the account is saved to shared preferences and Login() starts
 * PostUserLoginTask. A successful login runs Globals.afterLogin and closes the registration
 * activities through ExitApplication.
 */
package com.android.KnowingLife;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.KnowingLife.Task.PostUserLoginTask;
import com.android.KnowingLife.Task.PostUserRegTask;
import com.android.KnowingLife.dto.AuxUserRegInfo;
import com.android.KnowingLife.intenet.WebData;
import com.android.KnowingLife.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife.util.UserUtil;
import com.android.KnowingLife_CYKX.R;

/**
 * 设置密码
 * */
public class RegisterSetPSDActivity extends BaseActivity implements
		TaskBaseListener<Pair<AuxUserRegInfo, String>> {
	EditText et_psd;
	String num;
	SharedPreferences sp;
	String code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.register_psd_set_layout);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.i_title);
		ExitApplication.getInstance().addOtherActivity(this);
		initData();
		initView();
	}

	private void initView() {
		Button btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes only this page, unlike the login success path, which closes every
				// registered activity.
				finish();
			}
		});
		((TextView) findViewById(R.id.title)).setText("密码设置");
		et_psd = (EditText) findViewById(R.id.et_psd);
	}

	private void initData() {
		num = getIntent().getStringExtra("num");
		code = getIntent().getStringExtra("code");
		sp = WebData.getSharedPreferences();
	}

	public void DoClick(View v) {
		// Passwords shorter than six characters are rejected locally, so "12345" only shows a
		// toast, while "123456" is submitted with the app name, number and code.
		if (et_psd.getText().length() >= 6) {
			new PostUserRegTask(this).execute(getString(R.string.app_name), num,
					et_psd.getText().toString(), code);
		} else {
			showToastLong("密码长度应大于等于6");
		}

	}

	@Override
	public void onTaskStart() {
		showDialogByRes(R.string.string_submitting);
	}

	@Override
	public void onTaskEnd() {
		dimissDialog();
	}

	@Override
	public void onSuccess(Pair<AuxUserRegInfo, String> retObject) {
		AuxUserRegInfo info = retObject.first;
		// Stores the password from the field rather than one returned by the server, along with
		// the id, user name and number, before logging in.
		sp.edit().putString("userId", info.getFUID())
				.putString("UserPasswordV2", et_psd.getText().toString())
				.putString("UserNameV2", info.getFUserName())
				.putString("userMobileNum", num).commit();
		Login();
	}

	@Override
	public void onFail(String errMsg) {
		showToastShort(errMsg);
	}

	@Override
	public void onPasswordError() {

	}

	@Override
	public void onNoWeb() {
		showToastShort(R.string.string_net_err);
	}

	/**
	 * Relies on et_psd still holding the password that was just registered.
	 */
	public void Login() {
		new PostUserLoginTask(new TaskBaseListener<Integer>() {

			@Override
			public void onTaskStart() {
				showDialogByStr("正在为您登录，请稍候！");
			}

			@Override
			public void onNoWeb() {
				Toast.makeText(RegisterSetPSDActivity.this,
						getString(R.string.string_net_err), Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFail(String errMsg) {
				Toast.makeText(RegisterSetPSDActivity.this, errMsg, Toast.LENGTH_LONG).show();
			}

			@Override
			public void onPasswordError() {

			}

			@Override
			public void onTaskEnd() {
				dimissDialog();
			}

			@Override
			public void onSuccess(Integer retObject) {
				Globals.afterLogin(RegisterSetPSDActivity.this);
				MyCenterActivity.isShowProgressBar = true;
				ExitApplication.getInstance().exitOther();
			}
		}).execute(UserUtil.getFUserName(), et_psd.getText().toString());
	}
}
