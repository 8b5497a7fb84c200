/*
 * Shows the user's saved phone, email and QQ, re-read from shared preferences each time the screen
 * resumes, and marks a phone or email that is set but unverified with an extra prompt. Tapping the
 * phone or email row opens a confirm dialog through showAlert. Its flag decides whether the
 * positive button starts BindServiceActivity (bind, rebind or change) or UnBindServiceActivity.
 * Tapping the QQ row opens an edit dialog that checks the number and posts it with
 * PostUserInfoTask. mInterface reports the result and refreshes the QQ text from preferences.
 */
package com.android.KnowingLife;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.KnowingLife.Task.PostUserInfoTask;
import com.android.KnowingLife.intenet.WebData;
import com.android.KnowingLife.interfaces.DialogListener;
import com.android.KnowingLife.interfaces.EditDialogListener;
import com.android.KnowingLife.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife.widget.EditDialog;
import com.android.KnowingLife.widget.NormalTextDialog;
import com.android.KnowingLife_CYKX.R;

public class PersonConnectsActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * An empty string in mobile1, email or qq means that contact is not bound; onResume refreshes
	 * all three from preferences.
	 */
	String email,mobile1,mobile2,mobile3;
	String qq;
	TextView tv_email,tv_mobile1,tv_qq;
	SharedPreferences sp;
	/**
	 * False means the value is present but not yet verified; the row then shows the verify suffix
	 * and the tap offers a rebind.
	 */
	boolean isemail,isphone;
	/**
	 * Indexed with position-1 when the bind screen is started; position is always 1 for the single
	 * phone row, so index 0 is mobile1.
	 */
	String [] ArrVeriPhone;
	int position;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_connects_layout);
		initView();
	}
	@Override
	protected void onResume() {
		
		//获取保存的联系方式信息
		sp = WebData.getSharedPreferences();
		
		// Reading in onResume rather than onCreate lets values changed on the bind and unbind
		// screens appear when the user returns here.
		this.mobile1=sp.getString("userMobileNum", "");
		this.email=sp.getString("userEmailAccount", "");
		this.isphone=sp.getBoolean("FIsPhoneTest", false);
		this.isemail=sp.getBoolean("FIsEmailTest", false);
		qq =sp.getString("userQQ","");
		
		// Rebuilt on every resume so that element 0 always holds the current mobile1.
		ArrVeriPhone = new String[]{mobile1,mobile2,mobile3};
		// There are three display states: an empty number shows the bind text; a bound but
		// unverified number shows the number plus the verify suffix; a verified number shows the
		// number alone.
		if (!mobile1.equals("")) {
			tv_mobile1.setText(mobile1);
			if(!isphone)
				tv_mobile1.setText(mobile1+getString(R.string.string_press_yanz));
		}
		else{
			tv_mobile1.setText(R.string.fc_bind);
		}
		
		if (!email.equals("")) {
			tv_email.setText(email);
			if(!isemail)
				tv_email.setText(email+getString(R.string.string_press_yanz));
		}
		else
		{
			tv_email.setText(R.string.fc_bind);
		}
		// An empty QQ is shown as a hint so the view's text stays empty.
		if (qq.equals("")) {
			tv_qq.setHint(R.string.fc_bind);
		} else {
			tv_qq.setText(qq);
		}
		super.onResume();
	}
	
	private void initView() {
		Button btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		
		tv_mobile1 = (TextView) findViewById(R.id.tv_mobile_1);
		tv_mobile1.setOnClickListener(this);
		
		
		tv_email = (TextView) findViewById(R.id.tv_email);
		tv_email.setOnClickListener(this);

		tv_qq = (TextView) findViewById(R.id.tv_qq);
		tv_qq.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_back: {
				finish();
			}
			break;
			case R.id.tv_mobile_1:
				//绑定手机
				position=1;
				// An empty or unverified phone uses flag 0 (bind), with isNeedVerify true when
				// unverified; a verified phone uses flag 1 (change).
				if(mobile1.equals(""))
				{
					showAlert(0,this.getString(R.string.string_prompt),this.getString(R.string.btn_ok),this.getString(R.string.btn_no_tk),null,this.getString(R.string.string_bind_phone_y_or_n ),false);
					
				}
				else
				{
					if(isphone)
						showAlert(1,this.getString(R.string.string_prompt),this.getString(R.string.btn_ok),this.getString(R.string.btn_no_tk),null,this.getString(R.string. string_change_mobile),false);
					else
						showAlert(0,this.getString(R.string.string_prompt),this.getString(R.string.btn_ok),this.getString(R.string.btn_no_tk),null,this.getString(R.string. string_is_rebind),true);
				}
				break;

			// 编辑邮箱
			case R.id.tv_email: {
				
				// An empty or unverified email uses flag 2 (bind or rebind); a verified email uses
				// flag 3, which goes to the unbind screen.
				if(email.equals(""))
				{
					showAlert(2,this.getString(R.string.string_prompt),this.getString(R.string.btn_ok),this.getString(R.string.btn_no_tk),null,this.getString(R.string. string_bind_mail_y_or_n),false);
				}
				else
				{
					if(isemail)
						showAlert(3,this.getString(R.string.string_prompt),this.getString(R.string.btn_ok),this.getString(R.string.btn_no_tk),null,this.getString(R.string.string_sure_unbind),false);
					else
						showAlert(2,this.getString(R.string.string_prompt),this.getString(R.string.btn_ok),this.getString(R.string.btn_no_tk),null,this.getString(R.string. string_is_rebind),true);
				}
			}
			break;

			// 编辑QQ
			case R.id.tv_qq: {

				dialog = new EditDialog(this, R.style.MyDialog,getString(R.string.string_bind_qq), qq,
						new EditDialogListener() {
							@Override
							public void onEditSure(String content) {
								// Checks run in order. Empty input shows a toast and closes the
								// dialog. Non-digits and lengths outside 5 to 12 show a toast but
								// leave the dialog open for correction. For example, "1234" fails
								// the length check and "12345" passes.
								if (content.equals("")) {
									Toast.makeText(PersonConnectsActivity.this,R.string.string_no_input, 1).show();
									dialog.dismiss();
								}
								else if (!content.matches("[0-9]+")) {
									Toast.makeText(PersonConnectsActivity.this, R.string.string_sorry,1).show();
								} 
								else if(content.length()<5||content.length()>12) {
									Toast.makeText(PersonConnectsActivity.this,R.string.string_sorry_a, 1).show();
								} 
								else{
									PostUserInfoTask task=new PostUserInfoTask(PersonConnectsActivity.this,mInterface);
									// The QQ goes in the third slot with the first two empty; the
									// dialog closes at once, without waiting for the task's
									// result.
									task.execute(new String[]{"","",content});
									 dialog.dismiss();
								}
								
							}

							@Override
							public void onEditCancel() {
								dialog.dismiss();
							}
						});
				dialog.show();
			}
			break;
		}
	}

	EditDialog dialog = null;
	/**
	 * Result callbacks for the QQ post; start and end do nothing, and a password error only shows
	 * the login hint.
	 */
	private TaskBaseListener<Boolean> mInterface = new TaskBaseListener<Boolean>(){
		public void onTaskStart(){
		};
		public void onFail(String ret){
			Toast.makeText(PersonConnectsActivity.this, ret, Toast.LENGTH_LONG).show();
		};
		public void onNoWeb(){
			Toast.makeText(PersonConnectsActivity.this, R.string.string_net_err, Toast.LENGTH_LONG).show();
		};
		public void onPasswordError(){
			Globals.hintLoginShow(PersonConnectsActivity.this);
		}
		public void onTaskEnd(){
		}
		@Override
		public void onSuccess(Boolean retObject) {
			Toast.makeText(PersonConnectsActivity.this, R.string.copy_to_sdcard_success, Toast.LENGTH_SHORT).show();
			// When the task returns true, the text is re-read from the userQQ preference rather
			// than taken from what was typed.
			if(retObject)
			tv_qq.setText(sp.getString("userQQ", ""));
		}
	};
	/**
	 * Builds a confirm dialog from the given message and button labels; only the positive button
	 * acts, by filling the intent according to flag and starting it.
	 */
	private void showAlert(final int flag,String title, String pos, 
			String neg, View view,String msg,boolean isNeedVerify){
				final Intent intent=new Intent();
				NormalTextDialog dialog=new NormalTextDialog(PersonConnectsActivity.this,
						R.style.MyDialog, msg, pos, neg, 
						new DialogListener(){
							@Override
							public void onPositive() {
								// Flags 0 and 1 send the phone with flag extra "0", and 1 also
								// adds isChange. Flag 2 sends the email with Index 0 and flag "1".
								// Flag 3 opens the unbind screen with Index 0 and flag "1".
								switch(flag){
								case 0:
									intent.setClass(PersonConnectsActivity.this, BindServiceActivity.class);
									intent.putExtra("Index", position);
									// With position 1 this reads ArrVeriPhone[0], which is
									// mobile1.
									intent.putExtra("phone",ArrVeriPhone[position-1]);
									intent.putExtra("flag","0");
									break;
								case 1:
									intent.setClass(PersonConnectsActivity.this, BindServiceActivity.class);
									intent.putExtra("Index", position);
									intent.putExtra("phone",ArrVeriPhone[position-1]);
									intent.putExtra("flag","0");
									intent.putExtra("isChange", true);
									break;
								case 2:
									intent.setClass(PersonConnectsActivity.this, BindServiceActivity.class);
									intent.putExtra("email",email);
									intent.putExtra("Index", 0);
									intent.putExtra("flag","1");
									break;
								case 3:
									intent.setClass(PersonConnectsActivity.this,UnBindServiceActivity.class);
									intent.putExtra("Index", 0);
									intent.putExtra("flag","1");
									break;
								}
								startActivity(intent);
							}
							@Override
							public void onNegative() {								
							}
				});
				dialog.show();
			}
}
