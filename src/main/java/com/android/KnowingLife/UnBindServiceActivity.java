/*
 * Screen that asks for the stored password before an unbind. When the intent flag is "0", a
 * correct password leads on to BindServiceActivity with the same flag; for any other flag it runs
 * PostEmailUnbindTask, whose success callback clears the stored binding fields in the
 * "StoreVersion" preferences and closes the screen. The intent extras are read in initData before
 * initView uses them.
 */
package com.android.KnowingLife;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.KnowingLife.Task.PostEmailUnbindTask;
import com.android.KnowingLife.interfaces.TaskBaseListener;
import com.android.KnowingLife_CYKX.R;

public class UnBindServiceActivity extends BaseActivity {
	private EditText et_password;// 密码
	private String mobile, flag;// 下一步标识
	private SharedPreferences sp;
	/**
	 * Taken from the "Index" extra, defaulting to 0; a value of 1 makes a successful unbind also
	 * clear the stored mobile number and its verified flag.
	 */
	private int index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unbind_service_layout);
		initData();
		initView();
	}

	private void initData() {
		sp = getSharedPreferences("StoreVersion", MODE_PRIVATE);
		mobile = sp.getString("userMobileNum", "");
		// The "flag" extra must be present, because initView and the callbacks call equals on it.
		flag = getIntent().getStringExtra("flag");
		index = getIntent().getIntExtra("Index", 0);
	}

	private void initView() {
		Button btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		et_password = (EditText) findViewById(R.id.et_password);
		Button btn_unbind = (Button) findViewById(R.id.btn_unbind);
		btn_unbind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 下一步
				if (!et_password.getText().toString().equals(sp.getString("UserPasswordV2", ""))) {
					showToastLong("密码错误");
				} else if (flag.equals("0")) {
					Intent intent = new Intent();
					intent.setClass(UnBindServiceActivity.this, BindServiceActivity.class);
					intent.putExtra("flag", "0");
					startActivity(intent);
				} else {
					PostEmailUnbindTask task = new PostEmailUnbindTask(UnBindServiceActivity.this, minterface);
					task.execute();
				}
			}
		});
		if (flag.equals("0")) {
			btn_unbind.setText("下一步");
			tv_title.setText("输入密码");
		}
	}

	private TaskBaseListener<Boolean> minterface = new TaskBaseListener<Boolean>() {

		@Override
		public void onNoWeb() {
			Toast.makeText(UnBindServiceActivity.this, R.string.string_net_err, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onTaskStart() {
		}

		@Override
		public void onSuccess(Boolean retObject) {
			// Every success records "selfUnBind" under "noShowAnyMore"; when the flag is not "0",
			// the email account and its verified flag are cleared too.
			if (flag.equals("0")) {
				sp.edit().putString("noShowAnyMore", "selfUnBind").commit();
			} else {
				sp.edit().putString("userEmailAccount", "").putString("noShowAnyMore", "selfUnBind").putBoolean("FIsEmailTest", false).commit();
			}
			if (index == 1) {
				sp.edit().putString("userMobileNum", "").putBoolean("FIsPhoneTest", false).commit();
			}
			Toast.makeText(UnBindServiceActivity.this, R.string.unbind_success, Toast.LENGTH_SHORT).show();
			finish();
		}

		@Override
		public void onFail(String err) {
			Toast.makeText(UnBindServiceActivity.this, err, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onTaskEnd() {
		}

		@Override
		public void onPasswordError() {
		}

	};

}
