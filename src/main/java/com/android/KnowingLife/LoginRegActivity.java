/*
 * Login screen, prefilled with the stored user name and password from UserUtil. The login button
 * checks that both fields are non-empty, then runs PostUserLoginTask, and on success calls
 * Globals.afterLogin and closes. Registration opens RegisterActivity for a result. When it returns
 * OK, the new credentials are saved to the "StoreVersion" preferences and a login starts with them
 * automatically.
 */
package com.android.KnowingLife;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.KnowingLife.Task.PostUserLoginTask;
import com.android.KnowingLife.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife.util.UserUtil;
import com.android.KnowingLife_CYKX.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 登陆和注册界面
 */
@SuppressLint("SimpleDateFormat")
public class LoginRegActivity extends BaseActivity implements View.OnClickListener {
	private EditText accout, password;//登陆用户名和密码
	private String s_name, s_password; //字符储存用户名和密码
	private SharedPreferences sp;
	/**
	 * Passed to startActivityForResult and checked in onActivityResult to recognise the return
	 * from registration.
	 */
	private int I_REGISTER_REQUEST_CODE = 2;//注册请求码	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_login_reg_layout);
		ExitApplication.getInstance().addActivity(this);
		ExitApplication.getInstance().addOtherActivity(this);
		initData();
		initView();
	}

	private void initData() {
		// The "StoreVersion" preferences receive the newly registered credentials in
		// onActivityResult.
		sp = getSharedPreferences("StoreVersion", MODE_PRIVATE);
		s_name = UserUtil.getFUserName();
		s_password = UserUtil.getFPassword();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	//初始化界面
	private void initView() {
		accout = (EditText) findViewById(R.id.et_username);
		accout.setText(s_name);
		password = (EditText) findViewById(R.id.et_password);
		password.setText(s_password);
		Button reg = (Button) findViewById(R.id.btn_reg);
		Button login = (Button) findViewById(R.id.btn_login);
		TextView forget = (TextView) findViewById(R.id.tv_getpassword);
		reg.setOnClickListener(this);
		login.setOnClickListener(this);
		forget.setOnClickListener(this);
	}

	public void onClick(View v) {
		// The keyboard is hidden for both fields before any button action.
		new Globals().hideIMM(this, new View[]{accout, password});
		switch (v.getId()) {
			case R.id.btn_login: // 登陆
				s_name = accout.getText().toString();
				s_password = password.getText().toString();
				// The name is checked before the password, so only the first empty field gets an
				// error, and no login runs until both hold text.
				if (s_name.equals("")) {
					accout.requestFocus();
					accout.setError(getString(R.string.string_not_input_user_name));
				} else {
					if (s_password.equals("")) {
						password.requestFocus();
						password.setError(getString(R.string.string_not_input_password));
					} else {
						new PostUserLoginTask(loginListener).execute(s_name, s_password);
					}
				}
				break;
			case R.id.btn_reg:// 跳转注册界面
				Intent it = new Intent(this, RegisterActivity.class);
				startActivityForResult(it, I_REGISTER_REQUEST_CODE);
				break;

			case R.id.tv_getpassword: //跳转找回密码界面
				Intent intent = new Intent(this,PasswordRetakeActivity.class);
				startActivity(intent);
				break;
		}
	}
	
	@SuppressLint("SimpleDateFormat") 
	private String formatTime() {
		Date now = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = dateFormat.format(now);
		return time;
	}

	/**
	 * 登陆回调
	 */
	private TaskBaseListener<Integer> loginListener = new TaskBaseListener<Integer>() {
		@Override
		public void onTaskStart() {
			showDialogByStr(getString(R.string.string_update_contact_dialog));
		}

		@Override
		public void onTaskEnd() {
			dimissDialog();
		}

		@Override
		public void onSuccess(Integer retObject) {
			// afterLogin runs before finish, so it still gets this activity as a live context.
			Globals.afterLogin(LoginRegActivity.this);
			finish();
		}

		@Override
		public void onPasswordError() {

		}

		@Override
		public void onNoWeb() {
			Toast.makeText(LoginRegActivity.this, getString(R.string.string_net_err), Toast.LENGTH_LONG).show();

		}

		@Override
		public void onFail(String errMsg) {
			Toast.makeText(LoginRegActivity.this, errMsg, Toast.LENGTH_LONG).show();
		}
	};
	
	//注册返回回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//从RegisterActivity返回的注册数据
		if (resultCode == RESULT_OK 
				&& requestCode == I_REGISTER_REQUEST_CODE) {
			// Expects "name" and "pwd" extras from RegisterActivity. They are saved under
			// UserNameV2 and UserPasswordV2 and then used to log in, so the user does not retype
			// them.
			s_name = data.getStringExtra("name");
			s_password = data.getStringExtra("pwd");
			sp.edit().putString("UserNameV2", s_name).putString("UserPasswordV2", s_password).commit();
			new PostUserLoginTask(loginListener).execute(s_name, s_password);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Hides the keyboard again as the screen is destroyed, in case a field still has focus.
		new Globals().hideIMM(this, new View[]{accout, password});
		super.onDestroy();
	}
}
