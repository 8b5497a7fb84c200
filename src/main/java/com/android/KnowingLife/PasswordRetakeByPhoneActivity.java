/*
 * Lets a user reset a password through a phone number: they request a verification code for an
 * 11-character number, then submit that code with a new password. After a code request succeeds, a
 * TimeThread counts 90 one-second ticks and posts each one to mHandler, which updates the
 * countdown label on the main thread and, at the end, allows new requests again.
 * bVerCodeRequesting and iGetVerCodeTime together block repeat requests while a request is pending
 * or the countdown runs. onDestroy raises bDestroyed and clears queued messages so the thread
 * stops posting. A successful submission saves the returned value to preferences and shows a
 * dialog that ends the activity.
 */
package com.android.KnowingLife;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.KnowingLife.Task.GetVerifyCodeTask;
import com.android.KnowingLife.Task.PostPassModifyTask;
import com.android.KnowingLife.interfaces.TaskBaseListener;
import com.android.KnowingLife_CYKX.R;

/**
 * 通过手机找回密码
 * */
@SuppressLint("HandlerLeak")
public class PasswordRetakeByPhoneActivity extends BaseActivity implements View.OnClickListener {
	private EditText etPhoneNum, etVerCode, etPassword, etPasswordConfirm;
	private Button btnBack, btnRetake;
	private String sPhoneNum = "";// 手机号
	private String sVerCode;// 验证码
	private String sPassword;// 密码
	private TextView tvVerCode;// 获取验证码

	private AlertDialog alterDialog;
	private final int MSG_GET_VER_CODE_ING = 0;// 处理获取验证码消息
	private final int MSG_GET_VER_CODE_OVER = 1;// 处理获取验证码消息
	private final int MSG_GET_VER_CODE_START = 2;// 开始获取验证码倒计时

	/**
	 * Marked volatile because TimeThread increments it while the main thread reads it, both for
	 * the click gate and for the label.
	 */
	private volatile int iGetVerCodeTime = 0;// 获取验证码已计时秒数
	/**
	 * True from the launch of a request until the request fails or the countdown ends.
	 */
	private boolean bVerCodeRequesting = false;// 获取验证码请求中或计时中
	/**
	 * Polled by TimeThread after each sleep, so no tick is posted once the screen is gone.
	 */
	private volatile boolean bDestroyed = false;// 界面已销毁
	private final int I_GET_VAR_CODE_LOAD_TIME = 90; // 获取验证码间隔90秒

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password_retake_by_phone_layout);
		initView();
	}

	@Override
	protected void onDestroy() {
		// Raised before the queue is cleared, so the running thread exits at its next check
		// instead of queuing more ticks.
		bDestroyed = true;
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * 初始化界面
	 * */
	private void initView() {
		tvVerCode = (TextView) findViewById(R.id.tv_ver_code);
		etPhoneNum = (EditText) findViewById(R.id.et_phone_num);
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
		case R.id.btn_back:// 回退按钮
			finish();
			break;
		case R.id.tv_ver_code:// 获取验证码
			sPhoneNum = etPhoneNum.getText().toString().trim();
			etVerCode.setText("");// 每次点击并清空验证码输入框
			// A new request needs both conditions: no countdown running (counter at 0) and no
			// request pending.
			if (iGetVerCodeTime == 0 && !bVerCodeRequesting) {// 点击获取验证码
				// Only the length is checked, not the digits.
				if (sPhoneNum.length() != 11) {// 手机号输入错误
					etPhoneNum.setError(getString(R.string.string_phone_input_err));
				} else {// 手机号输入正确
					GetVerifyCodeTask verifyCodeTask = new GetVerifyCodeTask(this, new TaskBaseListener<Object>() {

						@Override
						public void onTaskStart() {

						}

						@Override
						public void onTaskEnd() {

						}

						@Override
						public void onSuccess(Object retObject) {
							showToastLong(R.string.string_var_code_send_suc);
							// 通知线程处理验证码获取计数
							mHandler.sendEmptyMessage(MSG_GET_VER_CODE_START);

						}

						@Override
						public void onPasswordError() {
							// Each failure path clears the flag without starting a countdown, so
							// the user can retry at once.
							bVerCodeRequesting = false;
						}

						@Override
						public void onNoWeb() {
							bVerCodeRequesting = false;
							showToastLong(R.string.string_net_err);
						}

						@Override
						public void onFail(String errMsg) {
							bVerCodeRequesting = false;
							showToastLong(errMsg);

						}
					});

					String[] parameters = { "2", sPhoneNum, "" };
					// Set before execute so that a second tap while the request is in flight is
					// ignored by the gate above.
					bVerCodeRequesting = true;
					verifyCodeTask.execute(parameters);
				}
			}
			break;
		case R.id.btn_retake:// 重新设置密码
			if (checkInput()) {
				PostPassModifyTask postPassModifyTask = new PostPassModifyTask(this, listener);
				// 参数分别为操作，账号，密码，验证码，手机号
				String[] parameters = { "1", "", sPassword, sVerCode, sPhoneNum };
				postPassModifyTask.execute(parameters);
			}

			break;
		default:
			break;
		}
	}

	/**
	 * 校验输入
	 * */
	private boolean checkInput() {
		boolean retval = false;
		if (etPhoneNum.getText().toString().trim().equals("")) {// 手机号为空
			etPhoneNum.setFocusable(true);
			etPhoneNum.setError(getString(R.string.string_not_input_phone));
		} else if (!etPhoneNum.getText().toString().trim().equals(sPhoneNum) && !sPhoneNum.equals("")) {
			etPhoneNum.setError(getString(R.string.string_phone_diff));
		} else {// 电话存在，校验验证码
			// Unlike the password, the code is not trimmed, so spaces count toward the six
			// characters.
			sVerCode = etVerCode.getText().toString();
			if (sVerCode.length() != 6) {// 验证码错误
				etVerCode.setError(getString(R.string.string_input_err));
			} else {// 验证码正确
				sPassword = etPassword.getText().toString().trim();
				if (sPassword.length() < 6 || sPassword.length() > 16) {// 密码不合法
					etPassword.setError(getString(R.string.et_input_right_pwd));
					etPassword.setFocusable(true);
				} else {// 密码合法
					if (!etPassword.getText().toString().equals(etPasswordConfirm.getText().toString())) {// 密码不一致
						etPasswordConfirm.setText("");
						etPasswordConfirm.setError(getString(R.string.et_pwd_diff));
					} else {
						// When no code request recorded a number, the number is taken from the
						// text box now.
						if (sPhoneNum.equals("")) {
							sPhoneNum = etPhoneNum.getText().toString().trim();
						}
						retval = true;// 密码一致
					}
				}
			}
		}
		return retval;
	}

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

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_GET_VER_CODE_ING:// 获取验证码ing
				// The int subtraction runs before the string join, so a counter of 30 shows 90 -
				// 30 = 60 followed by the suffix text.
				tvVerCode.setText(I_GET_VAR_CODE_LOAD_TIME - iGetVerCodeTime + getString(R.string.string_get_time));
				break;
			case MSG_GET_VER_CODE_OVER:// 获取验证码over
				// Resetting both fields reopens the click gate, and the label returns to its
				// request text.
				iGetVerCodeTime = 0;
				bVerCodeRequesting = false;
				tvVerCode.setText(R.string.txt_ver_code_u);
				break;
			case MSG_GET_VER_CODE_START:// 获取验证码计时开始
				// A new thread is started for each successful request; the click gate keeps two
				// countdowns from overlapping.
				new TimeThread().start();
				break;
			default:
				break;
			}
		};
	};

	/** 获取验证码计时线程 */
	public class TimeThread extends Thread {
		@Override
		public void run() {
			// For counter values 0 to 89, each pass sleeps one second, posts a tick, then
			// increments the counter. When the counter reaches 90, the thread posts OVER and
			// returns, so a full run is 90 ticks followed by one OVER.
			while (iGetVerCodeTime <= I_GET_VAR_CODE_LOAD_TIME) {
				android.os.Message msg = new android.os.Message();
				if (iGetVerCodeTime != I_GET_VAR_CODE_LOAD_TIME) {// 继续计时
					try {
						Thread.sleep(1000);
						msg.what = MSG_GET_VER_CODE_ING;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {// 计时结束
					msg.what = MSG_GET_VER_CODE_OVER;
					mHandler.sendMessage(msg);
					return;
				}
				// Checked after the sleep and before posting, so a destroyed screen receives no
				// further ticks.
				if (bDestroyed) {
					return;
				}
				mHandler.sendMessage(msg);
				iGetVerCodeTime++;
			}
		}
	}

	private TaskBaseListener<String> listener = new TaskBaseListener<String>() {

		@Override
		public void onTaskStart() {

		}

		@Override
		public void onTaskEnd() {

		}

		@Override
		public void onSuccess(String retObject) {

			SharedPreferences sp = getSharedPreferences("StoreVersion", Context.MODE_PRIVATE);
			// Same save as the email flow: the returned string goes under UserNameV2, and
			// IsLoadSiteV3 is reset to false.
			sp.edit().putString("UserNameV2", retObject).putBoolean("IsLoadSiteV3", false).commit();
			showAlertDialog(PasswordRetakeByPhoneActivity.this, getString(R.string.string_pwd_modify_suc));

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
			// Failure text is shown as a short toast here, while network errors use the long
			// toast.
			showToastShort(errMsg);

		}
	};

}
