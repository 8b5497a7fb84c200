/*
 * Lets the user bind a phone number or an e-mail address to the account. initData reads the saved
 * user name and password and the Intent extras, then initView sets up phone mode (flag "0", with a
 * code field and a submit button) or e-mail mode (flag "1", a single bind button). Both modes
 * first require the typed password to equal the stored one. In phone mode, minterface receives
 * each task's result: any reply other than "true" is kept in vCode as the expected code and starts
 * a 90-second lockout through mHandler and TimeThread. The activity's own callbacks open the mail
 * confirmation screen, whose result comes back in onActivityResult.
 */
package com.android.KnowingLife;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.KnowingLife.Task.GetVerifyCodeTask;
import com.android.KnowingLife.Task.PostBindInfoTask;
import com.android.KnowingLife.Task.PostEmailResendTask;
import com.android.KnowingLife.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.UserUtil;
import com.android.KnowingLife_CYKX.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("HandlerLeak")
public class BindServiceActivity extends BaseActivity implements TaskBaseListener<String>{
	
	private EditText et_account;
	private EditText et_password;
	private EditText et_code;
	private Button btn_getCode;
	private Button btn_submit;
	private TextView tv_showPrompt;
	String phone = "", email = "";
	private String flag;
	boolean isChange;
	private String password,userName;
	private SharedPreferences sp;
	private int index;
	/**
	 * Message codes for mHandler: ING redraws the countdown, OVER resets the button, START
	 * launches a TimeThread.
	 */
	private final int MSG_GET_VER_CODE_ING = 0;
	private final int MSG_GET_VER_CODE_OVER = 1;
	private final int MSG_GET_VER_CODE_START = 2;
	/**
	 * Seconds elapsed in the current lockout. TimeThread increments it and the OVER case resets it
	 * to 0.
	 */
	private int iGetVerCodeTime = 0;
	/**
	 * Length of the lockout in seconds, since TimeThread sleeps 1000 ms per step.
	 */
	private final int I_GET_VAR_CODE_LOAD_TIME = 90;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_GET_VER_CODE_ING:
				// Shows the seconds left; for example, with 30 elapsed the label starts with 60.
				btn_getCode.setText((I_GET_VAR_CODE_LOAD_TIME - iGetVerCodeTime) + getString(R.string.string_get_time));
				break;
			case MSG_GET_VER_CODE_OVER:
				iGetVerCodeTime = 0;
				btn_getCode.setText(getString(R.string.string_get_var_code));
				btn_getCode.setClickable(true);  //按钮置为可用状态
				break;
			case MSG_GET_VER_CODE_START:
				new TimeThread().start();
				break;
			}
		};
	};
	/**
	 * Code returned by the last phone request. Submit refuses to send while it is null or does not
	 * match the typed code.
	 */
	String vCode = null;
	public class TimeThread extends Thread{
		@Override
		public void run() {
			// Each pass sleeps one second, posts ING and counts up. When the count reaches 90, it
			// posts OVER and stops, so the button is released after about 90 seconds.
			while (iGetVerCodeTime <= I_GET_VAR_CODE_LOAD_TIME) {
				Message msg = new Message();
				if (iGetVerCodeTime != I_GET_VAR_CODE_LOAD_TIME) {                             //计时中
					try {
						Thread.sleep(1000);
						msg.what = MSG_GET_VER_CODE_ING;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}else{                                                                         //计时结束
					msg.what = MSG_GET_VER_CODE_OVER;
					mHandler.sendMessage(msg);
					break;
				}
				mHandler.sendMessage(msg);
				iGetVerCodeTime = iGetVerCodeTime + 1;
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_server_layout);
		initData();
		initView();
	}
	
	private void initData() {
		sp = getSharedPreferences("StoreVersion", MODE_PRIVATE);
		userName = sp.getString("UserNameV2","");
		password = sp.getString("UserPasswordV2","");
		index = getIntent().getIntExtra("Index", 0);
		// Index 0 means the caller passed an e-mail address; any other value means a phone number.
		// A missing extra becomes "", so later equals calls never see null.
		if (index == 0) {
			email = (getIntent().getStringExtra("email")==null)?"":getIntent().getStringExtra("email");
		}else {
			phone = (getIntent().getStringExtra("phone")==null)?"":getIntent().getStringExtra("phone");
		}
		flag = getIntent().getStringExtra("flag");
		isChange = getIntent().getBooleanExtra("isChange", false);
	}
	
	private void initView() {
		Button btn_back = (Button)findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
 		TextView tv_mai_promt = (TextView)findViewById(R.id.tv_mai_promt);
 		TextView tv_prompt = (TextView)findViewById(R.id.tv_prompt);
 		tv_showPrompt = (TextView)findViewById(R.id.tv_showPrompt);
 		tv_showPrompt.setVisibility(View.GONE);
 		et_account = (EditText)findViewById(R.id.et_account);
 		// Pre-fills the account only when isChange is false. The phone is used when no e-mail was
 		// given.
 		if (!isChange) {			
			if (email.equals("")) {
				et_account.setText(phone);
			}else {
				et_account.setText(email);
			}
		}
 		et_password = (EditText)findViewById(R.id.et_password);
 		et_code = (EditText)findViewById(R.id.et_code);
 		btn_getCode = (Button)findViewById(R.id.btn_getCode);
 		btn_submit = (Button)findViewById(R.id.btn_submit);
 		et_code.setInputType(3);
 		// E-mail mode hides the code field and the submit button. btn_getCode then acts as the
 		// bind button, and the prompt text is shown.
 		if (flag.equals("1")) {
 			et_code.setInputType(32);
			tv_mai_promt.setText(getString(R.string.string_input_bind_mail));
			tv_prompt.setVisibility(View.GONE);
			et_code.setVisibility(View.GONE);
			btn_getCode.setText(getString(R.string.btn_bind));
			tv_showPrompt.setVisibility(View.VISIBLE);
			btn_submit.setVisibility(View.GONE);
		}
		btn_getCode.setOnClickListener(new  View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any flag other than "0" takes the e-mail branch below.
				if (flag.equals("0")) {
					if (!et_password.getText().toString().equals(password)) {
						et_password.setError(getString(R.string.string_input_password_err));
						et_password.requestFocus();
					}else {
						if (et_account.getText().toString().equals("")) {
							et_account.setError(getString(R.string.string_not_input_phone));
							et_account.requestFocus();
						}else {
							// The task reports to minterface. Its onSuccess stores the returned
							// code and starts the countdown.
							new GetVerifyCodeTask(BindServiceActivity.this,minterface).execute("4", et_account.getText().toString(),"");
						}
					}
				}else {
					if (!et_password.getText().toString().equals(password)) {
						et_password.setError(getString(R.string.string_input_password_err));
						et_password.requestFocus();
					}else {
						if (et_account.getText().toString().equals("")) {
							et_account.setError(getString(R.string.string_not_input_mail));
							et_account.requestFocus();
						}else {
							// Checks the address format before sending. A mismatch clears the
							// field instead of calling the server.
							Pattern pattern = Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
							Matcher matcher = pattern.matcher(et_account.getText().toString()); 
							if (!matcher.matches()) {
								et_account.setError(getString(R.string.string_input_mail_err));
								et_account.setText("");
								et_account.setFocusable(true);
							}else {
								// Sends the app name, the "BND" type, the user id, the stored
								// password and the address.
								new PostEmailResendTask(BindServiceActivity.this).execute(getString(R.string.app_name),"BND",UserUtil.getFUID(),password,et_account.getText().toString());
							}
						}
					}
				}
			}
		});
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order, and the first failure stops the submit. Here the password
				// only has to be non-empty, unlike the get-code path, which compares it.
				if (et_password.getText().toString().equals("")) {
					et_password.setError(getString(R.string.string_not_input_password));
				}else if(et_account.getText().toString().equals("")){
					et_account.setError(getString(R.string.string_not_input_bind_phone));
				}else if (et_code.getText().toString().equals("")) {
					et_code.setError(getString(R.string.string_not_input_var_code));
				}else if (vCode == null) {
					showToastLong("验证码缺失，请重新获取验证码！");
				}else if(!et_code.getText().toString().equals(vCode)){
					et_code.setError("验证码有误，请检查后重输！");				
				}else{
					// The server reply also reaches minterface, where "true" ends the activity as
					// a successful bind.
					new PostBindInfoTask(minterface).execute(et_account.getText().toString(),et_code.getText().toString());
				}
			}
		});
	}
	
	/**
	 * Request code 0 matches the screen started in onSuccess. RESULT_OK saves the bound address
	 * under "userEmailAccount" and closes this screen; RESULT_CANCELED only shows a message.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 0) {
			switch (resultCode) {
			case RESULT_OK:
				showToastLong(R.string.string_bind_suc);
				sp.edit().putString("userEmailAccount", et_account.getText().toString()).commit();
				finish();
				break;
			case RESULT_CANCELED:
				showToastLong(R.string.string_not_bind_mail);
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	};

	@Override
	public void onTaskStart() {
		showDialogByStr(getString(R.string.string_submitting));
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
	public void onSuccess(String retObject) {
		showToastShort(getString(R.string.string_var_code_send_suc));
		Intent intent = new Intent(this, RegisterByMailSuccessActivity.class);
		intent.putExtra("mail", et_account.getText().toString());
		intent.putExtra("type", "BND");
		intent.putExtra("pwd", "");
		intent.putExtra("class", ".BindServiceActivity");
		intent.putExtra("userName",userName);
		intent.putExtra("html", "file:///android_asset/mail_var_bind.html");
		startActivityForResult(intent, 0);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes Back, so the screen closes only if the user confirms in the
		// dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showSimpleAlert("您尚未完成绑定，确认退出？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			}).setNegativeButton("取消", null).create().show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Listener for the phone-mode tasks. It is separate from the activity's own String callbacks,
	 * which drive the e-mail screen.
	 */
	private TaskBaseListener<Object> minterface = new TaskBaseListener<Object>() {
		@Override
		public void onTaskStart() {
			showDialogByStr(getString(R.string.string_waiting));
		}
		
		@Override
		public void onTaskEnd() {
			dimissDialog();
		}
		
		@Override
		public void onSuccess(Object retObject) {
			// "true" means the bind succeeded. Any other value is taken as the verification code
			// just sent.
			if (retObject.toString().equals("true")) {
				showToastLong("绑定成功！");
				finish();
			}else{
				Toast.makeText(BindServiceActivity.this, R.string.string_get_sms, Toast.LENGTH_SHORT).show();
				mHandler.sendEmptyMessage(MSG_GET_VER_CODE_START);  //开始计时
				// Blocks repeat requests until the OVER message from TimeThread makes the button
				// clickable again.
				btn_getCode.setClickable(false);  //按钮置为不可用状态
				vCode = retObject.toString();
				sp.edit().putBoolean("FIsPhoneTest", true).commit();
			}
		}
		
		@Override
		public void onNoWeb() {
			Toast.makeText(BindServiceActivity.this, R.string.string_net_err, Toast.LENGTH_SHORT).show();
		}
		
		@Override
		public void onFail(String err) {
			Toast.makeText(BindServiceActivity.this, err, Toast.LENGTH_SHORT).show();
		}
		
		@Override
		public void onPasswordError() {
			
		}
	};
}
