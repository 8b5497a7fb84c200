/*
 * Registration screen: the user enters a phone number, must tick the terms checkbox, and then asks
 * for a verification code. A successful request opens RegisterInputVerifyCodeActivity with the
 * number and the returned code. DoClick dispatches clicks by view id, and the terms screen is
 * opened for a result that ticks the checkbox.
 */
package com.android.KnowingLife;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.KnowingLife.Task.GetVerifyCodeTask;
import com.android.KnowingLife.interfaces.TaskBaseListener;
import com.android.KnowingLife_CYKX.R;

public class RegisterActivity extends BaseActivity {
	EditText etPhoneNum;
	CheckBox cb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.register_layout);
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.i_title);
		ExitApplication.getInstance().addOtherActivity(this);
		((Button) this.findViewById(R.id.btn_back)).setVisibility(View.VISIBLE);
		((TextView) this.findViewById(R.id.title)).setText("注册");
		etPhoneNum = (EditText) this.findViewById(R.id.et_num);
		cb = (CheckBox) this.findViewById(R.id.cb);
	}

	/**
	 * A code is only requested once the terms checkbox is ticked; otherwise a toast asks the user
	 * to read the terms first.
	 */
	public void DoClick(View v) {

		switch (v.getId()) {
		case R.id.btn_getCode:
			if (cb.isChecked())
				checkNum();
			else
				showToastLong("请先阅读服务条款！");
			break;
		case R.id.tv_server_tips:
			Intent intent = new Intent(this, ServerTipsActivity.class);
			// Request code 1; onActivityResult ticks the checkbox whenever a result with result
			// code 1 comes back.
			startActivityForResult(intent, 1);
			break;

		default:
			break;
		}
	}

	private void checkNum() {
		final String sPhoneNum = etPhoneNum.getText().toString().trim();
		// Validation checks only the trimmed length: empty input gets one error and any length
		// other than 11 gets another, so a 10-digit entry is rejected.
		if (sPhoneNum.length() == 0)
			etPhoneNum.setError("请输入手机号");
		else if (sPhoneNum.length() != 11)
			etPhoneNum.setError(getString(R.string.string_phone_input_err));
		else {
			{
				new GetVerifyCodeTask(this, new TaskBaseListener<Object>() {

					@Override
					public void onTaskStart() {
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
					}

					@Override
					public void onSuccess(Object result) {
						// An empty result counts as a failure even though the task reported
						// success. Otherwise the result string is passed on as the verification
						// code, together with the number.
						if (!result.toString().equals("")) {
							String verifycode = result.toString();
							showToastShort(R.string.string_var_code_send_suc);
							Intent intent = new Intent(RegisterActivity.this,
									RegisterInputVerifyCodeActivity.class);
							intent.putExtra("num", sPhoneNum);
							intent.putExtra("verifycode", verifycode);
							startActivity(intent);
						} else {
							showToastLong("发生未知错误，您可以重新尝试获取验证码！");
						}
					}
				}).execute("1",sPhoneNum,""); 
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==1)
			cb.setChecked(true);
	}

}
