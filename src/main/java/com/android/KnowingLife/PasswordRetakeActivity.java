/*
 * Offers three buttons: back closes the screen, and the other two open the phone or the mail
 * password recovery screen and then close this one, so going back from there skips it.
 */
package com.android.KnowingLife;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.android.KnowingLife_CYKX.R;

public class PasswordRetakeActivity extends BaseActivity implements View.OnClickListener{
	
	private Button btnBack;
	private Button btnPhoneRetake;
	private Button btnMailRetake;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password_retake_layout);
		initView();
	}

	private void initView() {
		btnBack=(Button) findViewById(R.id.btn_back);
		btnPhoneRetake=(Button) findViewById(R.id.btn_phone_retake);
		btnMailRetake=(Button) findViewById(R.id.btn_mail_retake);
		btnBack.setOnClickListener(this);
		btnPhoneRetake.setOnClickListener(this);
		btnMailRetake.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One Intent serves both recovery buttons, with only its target class differing; the back
		// case leaves it unused.
		Intent intent=new Intent();
		switch (v.getId()) {
		case R.id.btn_back:
			PasswordRetakeActivity.this.finish();
			break;
		case R.id.btn_phone_retake:
			intent.setClass(this, PasswordRetakeByPhoneActivity.class);
			startActivity(intent);
			PasswordRetakeActivity.this.finish();
			break;
		case R.id.btn_mail_retake:
			intent.setClass(this, PasswordRetakeByMailActivity.class);
			startActivity(intent);
			PasswordRetakeActivity.this.finish();
			break;
		}
	}

}
