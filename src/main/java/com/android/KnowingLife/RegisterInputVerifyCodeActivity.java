/*
 * Runs the second step of phone registration: it shows the number, counts down before another
 * verification code can be requested, and checks the typed code against the expected one. The
 * number and the expected code arrive as intent extras, and a new code from GetVerifyCodeTask
 * replaces the expected one. A checkbox decides what the complete button does: unchecked opens
 * RegisterSetPSDActivity with the number and code, and checked registers here with an empty
 * password through PostUserRegTask. Registration results come back to this activity's own
 * TaskBaseListener methods; on success the account is saved to shared preferences,
 * PostUserLoginTask logs in, and ExitApplication closes the registration screens. The countdown's
 * remaining seconds and a timestamp are kept in Globals when the page is left, so reopening it
 * resumes the countdown.
 */
package com.android.KnowingLife;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.KnowingLife.Task.GetVerifyCodeTask;
import com.android.KnowingLife.Task.PostUserLoginTask;
import com.android.KnowingLife.Task.PostUserRegTask;
import com.android.KnowingLife.dto.AuxUserRegInfo;
import com.android.KnowingLife.intenet.WebData;
import com.android.KnowingLife.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife.util.UserUtil;
import com.android.KnowingLife_CYKX.R;

/**
 * 输入验证码注册页
 * */
public class RegisterInputVerifyCodeActivity extends BaseActivity implements
		TaskBaseListener<Pair<AuxUserRegInfo, String>> {

	/** 时间 */
	int minutes = 90;
	/**
	 * Countdown driven by message codes: msg.what is the seconds left, and each message queues the
	 * next one a second later with one less, so 90 shows "90…", then 89, and so on down to 0.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what > 0) {
				getCode.setText(msg.what + getString(R.string.string_get_time));
				minutes = msg.what - 1;
				sendEmptyMessageDelayed(minutes, 1000);
			} else {
				Globals.RECORD_OF_THE_MOMENT_MSG = 0;
				Globals.RECORD_OF_VERIFY_MSG_TIME = 0;
				getCode.setText(R.string.txt_ver_code_u);
				getCode.setClickable(true);

			}

		}
	};

	/** 获取验证码时长 */
	private final int I_GET_VAR_CODE_LOAD_TIME = 90;

	TextView tv_code;
	EditText et_code;
	String num = "";
	Button getCode;

	/**
	 * Listener for a binding task: on success it saves the number, closes this page and opens
	 * PersonConnectsActivity.
	 */
	TaskBaseListener<Boolean> minterface = new TaskBaseListener<Boolean>() {

		@Override
		public void onTaskStart() {
			showDialogByRes(R.string.string_submitting);
		}

		@Override
		public void onFail(String errMsg) {
			showToastShort(errMsg);
		}

		@Override
		public void onNoWeb() {
			showToastShort(R.string.string_net_err);
		}

		@Override
		public void onPasswordError() {
		}

		@Override
		public void onTaskEnd() {
			dimissDialog();
		}

		@Override
		public void onSuccess(Boolean retObject) {
			Toast.makeText(RegisterInputVerifyCodeActivity.this, R.string.string_bind_suc, Toast.LENGTH_SHORT).show();
			WebData.getSharedPreferences().edit()
					.putString("userMobileNum", num).commit();
			finish();
			startActivity(new Intent(RegisterInputVerifyCodeActivity.this,
					PersonConnectsActivity.class));
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.register_code_layout);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.i_title);
		ExitApplication.getInstance().addOtherActivity(this);
		initData();
		Button btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saves the unfinished countdown and the time of leaving, so onCreate can subtract
				// the elapsed seconds next time.
				Globals.RECORD_OF_VERIFY_MSG_TIME = minutes;
				Globals.RECORD_OF_THE_MOMENT_MSG = System.currentTimeMillis();
				finish();
			}
		});
		((TextView) findViewById(R.id.title)).setText("验证码");
		getCode = (Button) findViewById(R.id.btn_verify);
		// The code button stays disabled until the countdown reaches 0.
		getCode.setClickable(false);
		TextView tv_num = (TextView) findViewById(R.id.tv_nubmer);
		tv_num.setText(num);
		// Seconds since the page was last left, e.g. 60 saved and 25 s elapsed gives i = 35 and
		// the countdown resumes at 35; a result of 0 or less goes straight to the reset branch.
		int chazhi = (int) (System.currentTimeMillis() - Globals.RECORD_OF_THE_MOMENT_MSG) / 1000;
		int i = Globals.RECORD_OF_VERIFY_MSG_TIME - chazhi;
		// With no saved timestamp (0 or less) a full 90-second countdown starts and i is ignored.
		mHandler.sendEmptyMessage(Globals.RECORD_OF_THE_MOMENT_MSG <= 0 ? I_GET_VAR_CODE_LOAD_TIME
				: i);

		final Button btn_next = (Button) findViewById(R.id.btn_complete);
		// 勾选后在本页直接完成注册，否则进入密码设置页
		CheckBox cb = (CheckBox) findViewById(R.id.cb);
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					isNext = false;
					btn_next.setText("完成注册");
				}else{
					btn_next.setText("下一步");
					isNext = true;
				}
			}
		});
		
		et_code = (EditText) findViewById(R.id.et_code);
	}

	boolean isNext = true;
	
	/**
	 * Requires extras holding "num" and "verifycode"; getExtras() is used without a null check.
	 */
	private void initData() {
		num = getIntent().getExtras().getString("num");
		verifycode = getIntent().getExtras().getString("verifycode");
	}
	
	String verifycode = "";

	public void DoClick(View v) {
		switch (v.getId()) {
		case R.id.btn_verify:
			// On success the returned code becomes the expected one and the countdown restarts at
			// 90; on any failure the button is enabled again so the user can retry.
			new GetVerifyCodeTask(this, new TaskBaseListener<Object>() {
				@Override
				public void onTaskStart() {
					getCode.setClickable(false);
				}

				@Override
				public void onTaskEnd() {
				}

				@Override
				public void onSuccess(Object result) {
					verifycode = result.toString();
					if (tv_code != null) {
						tv_code.setText(result.toString());
					}
					showToastShort(R.string.string_var_code_send_suc);
					getCode.setClickable(false);
					mHandler.sendEmptyMessage(I_GET_VAR_CODE_LOAD_TIME);
				}

				@Override
				public void onPasswordError() {
					getCode.setClickable(true);
				}

				@Override
				public void onNoWeb() {
					showToastShort(R.string.string_net_err);
					getCode.setClickable(true);
				}

				@Override
				public void onFail(String errMsg) {
					showToastShort(errMsg);
					getCode.setClickable(true);
				}
			}).execute("1", num, "");
			break;
		case R.id.btn_complete:
			// Both branches run only when the typed code matches the expected one.
			if(jargeVCode()){
				if(isNext){
					
					Intent intent = new Intent(this,
							RegisterSetPSDActivity.class);
					intent.putExtra("num", num);
					intent.putExtra("code", et_code.getText().toString());
					startActivity(intent);
					
				}else{
					
					if (!num.equals("")) {
						// Registers with an empty password; the result is delivered to this
						// activity's onTaskStart, onSuccess and onFail.
						new PostUserRegTask(this).execute(getString(R.string.app_name), num,
								"", et_code.getText().toString());
					} else {
						showToastLong("号码丢失，请重新确认输入手机号码！");
					}
					
				}
				
			}
			break;
		}
	}

	// 判断验证码输入是否正确
	private boolean jargeVCode() {
		boolean b = false;
		if (et_code.getText().toString().equals("")) {
			et_code.setError("请输入验证码");
		} else if(et_code.getText().toString().equals(verifycode)){
			b = true;
		} else {
			et_code.setError("验证码错误，请确认后重新输入！");
		}
		return b;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Consumes the back key and asks for confirmation; confirming saves the countdown
			// state and closes every activity registered with ExitApplication, not just this one.
			showSimpleAlert("您尚未完成注册，确认退出？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Globals.RECORD_OF_VERIFY_MSG_TIME = minutes;
					Globals.RECORD_OF_THE_MOMENT_MSG = System.currentTimeMillis();
					ExitApplication.getInstance().exitOther();
				}
			}).setNegativeButton("取消", null).create().show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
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
		// The account is committed to preferences before the login task is built.
		WebData.getSharedPreferences().edit()
				.putString("UserNameV2", info.getFUserName())
				.putString("userId", info.getFUID())
				.putString("UserPasswordV2", info.getFPassword())
				.putString("userMobileNum", num).commit();
		new PostUserLoginTask(new TaskBaseListener<Integer>() {

			@Override
			public void onTaskStart() {
				showDialogByStr("正在为您登录，请稍候！");
			}

			@Override
			public void onTaskEnd() {
				dimissDialog();
			}

			@Override
			public void onSuccess(Integer retObject) {
				// After login, Globals.afterLogin runs, MyCenterActivity is flagged to show its
				// progress bar, and the registration screens are closed.
				Globals.afterLogin(RegisterInputVerifyCodeActivity.this);
				MyCenterActivity.isShowProgressBar = true;
				ExitApplication.getInstance().exitOther();
			}

			@Override
			public void onPasswordError() {
			}

			@Override
			public void onNoWeb() {
				showToastLong(getString(R.string.string_net_err));
			}

			@Override
			public void onFail(String errMsg) {
				showToastLong(errMsg);
			}
		}).execute(UserUtil.getFUserName(), UserUtil.getFPassword());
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

	@Override
	protected void onDestroy() {
		// Drops any queued countdown messages so the handler stops touching views after the
		// activity is gone.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
