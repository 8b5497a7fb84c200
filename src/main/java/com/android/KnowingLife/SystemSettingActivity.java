/*
 * Shows the settings screen and keeps each option in the shared preferences obtained from WebData.
 * initData reads the stored values into fields, initView applies them to the check boxes and makes
 * this activity the click listener of each row, and onClick toggles the matching box and commits
 * its new state under the same key it was read from. Some rows open dialogs instead: the SMS
 * call-back text and day count, clearing the cache folder on external storage, creating a launcher
 * shortcut, and the nine-grid lock, which first requires a login. onResume shows the local-notice
 * row only while the user is logged in.
 */
package com.android.KnowingLife;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.KnowingLife.intenet.WebData;
import com.android.KnowingLife.util.CacheFileUtil;
import com.android.KnowingLife.util.Constant;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife_CYKX.R;

import java.io.File;

/***
 * 系统设置页面
 * 
 * @name SystemSettingActivity
 * 
 */
public class SystemSettingActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Preference store obtained from WebData; each toggle in onClick writes to it with commit(),
	 * which writes synchronously before returning.
	 */
	private SharedPreferences mSharedPreferences;

	/**
	 * Read once in initData, only to set each box's starting state; onClick reads isChecked()
	 * instead, so these flags are not updated after a toggle.
	 */
	private boolean bIsPriority, bIsOutGoingShow, bIsIncomingShow,
			bIsDialTone, bIsDialVibrate, bIsSmsBack, bIsNotLoadImg,
			bIsOpenLocalNotice;// 是否本地优先
	private CheckBox checkBox, checkBox_outgoing, checkBox_coming,
			checkBox_Tone, checkBox_Vibrate, checkBox_sms_back, cbNotLoadImg,
			cbOpenLocalNotice;
	/**
	 * Clickable rows: a row's id selects its case in onClick, and clicking a row toggles the
	 * matching box in code.
	 */
	private RelativeLayout relative_show, relative_outgoing_show,
			relative_coming_show, relative_tone, relative_vibrate,
			relative_sms_back, shortcut_create, nine_point_set,rlClearCache,rlOpenLocalNotice;

	private RelativeLayout rlNotLoadImg;
	private TextView tvNoticeCache;
	
	/**
	 * Last SMS call-back text; ShowAlertDialog prefills from it and its OK button updates it, so
	 * reopening the dialog shows the latest saved text.
	 */
	private String sms_content;
	/**
	 * Held in days, while the preference stores milliseconds; initData and the OK button in
	 * ShowAlertDialog convert between the two.
	 */
	private int sms_days;

	/**
	 * Replaced with a new builder each time ShowAlertDialog runs.
	 */
	private AlertDialog.Builder alertDialog;

	private boolean bIslocaltest;
	private CheckBox checkBox_local_test;
	private RelativeLayout relative_local_test;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.syssetting_layout);
		ExitApplication.getInstance().addActivity(this);
		// initData must run before initView, because initView copies the loaded flags into the
		// check boxes.
		initData();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate, so rlOpenLocalNotice is already bound; checking on every resume
		// makes the row appear once the user has logged in elsewhere and come back.
		if (Globals.isLogin(this)) {
			rlOpenLocalNotice.setVisibility(View.VISIBLE);
		} else {
			rlOpenLocalNotice.setVisibility(View.GONE);
		}
	}

	/***
	 * 初始化数据
	 */
	private void initData() {
		WebData.getInstance();
		mSharedPreferences = WebData.getSharedPreferences();
		bIsIncomingShow = mSharedPreferences.getBoolean(
				"IsOpenIncomingShowV2", true);

		bIsOutGoingShow = mSharedPreferences.getBoolean(
				"IsOpenOutgoingShowV2", true);

		bIsPriority = mSharedPreferences.getBoolean("IsLocalPriorityV2", false);

		bIsDialTone = mSharedPreferences.getBoolean("DialToneV2", false);// 默认关闭提示音

		bIsDialVibrate = mSharedPreferences.getBoolean(
				"DialVibrateV2", true);// 默认开启震动

		bIsSmsBack = mSharedPreferences.getBoolean("IsOpenSmsBack", false);// 默认关闭短信回呼

		bIsNotLoadImg = mSharedPreferences.getBoolean("autoLoadImg", false);

		bIsOpenLocalNotice = mSharedPreferences.getBoolean(Constant.IS_OPEN_LOCAL_NOTICE, false);

		sms_content = mSharedPreferences.getString("SmsCallBackContent", getString(R.string.busy_wait));
		// The default is 15 days in milliseconds: 15*24*60*60*1000 = 1,296,000,000, which still
		// fits in an int before it is widened to long.
		long time = mSharedPreferences.getLong("SmsCallBackDays", 15*24*60*60*1000);//默认十五天
		// Converts milliseconds back to whole days; integer division drops any remainder, so
		// 1,296,000,000 ms gives 15 and a day and a half gives 1.
		sms_days = (int)(time/60/60/24/1000);
	}
	
	/**
	 * 计算通知缓存大小
	 */
	private String getNoticeCache(){
		// Returned unchanged if measuring or formatting throws, so the label shows zero instead of
		// the screen failing.
		String strNoticeCache = "0.00KB";
		File fileNotice = new File("/sdcard/Android/data/com.android.KnowingLife/");
		try {
			CacheFileUtil.getInstance();
			strNoticeCache = CacheFileUtil.setFileSize(CacheFileUtil.getFolderSize(fileNotice));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strNoticeCache;
	}

	private void initView() {
		Button btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		checkBox_local_test = (CheckBox) findViewById(R.id.set_local_test);
		checkBox_local_test.setChecked(bIslocaltest);

		checkBox = (CheckBox) findViewById(R.id.settingCheBox);
		checkBox.setChecked(bIsPriority);

		checkBox_outgoing = (CheckBox) findViewById(R.id.settingCheBox_outgoing);
		checkBox_outgoing.setChecked(bIsOutGoingShow);
		
		checkBox_coming = (CheckBox) findViewById(R.id.settingCheBox_coming);
		checkBox_coming.setChecked(bIsIncomingShow);
		
		checkBox_Tone = (CheckBox) findViewById(R.id.settingCheBox_Tone);
		checkBox_Tone.setChecked(bIsDialTone);

		checkBox_Vibrate = (CheckBox) findViewById(R.id.settingCheBox_Vibrate);
		checkBox_Vibrate.setChecked(bIsDialVibrate);

		checkBox_sms_back = (CheckBox) findViewById(R.id.settingCheBox_sms_back);
		checkBox_sms_back.setChecked(bIsSmsBack);
		
		cbOpenLocalNotice = (CheckBox) findViewById(R.id.setting_cb_open_local);
		cbOpenLocalNotice.setChecked(bIsOpenLocalNotice);

		relative_local_test = (RelativeLayout) findViewById(R.id.local_test_layout);
		relative_local_test.setOnClickListener(this);
		

		relative_show = (RelativeLayout) findViewById(R.id.setting_relative_show);
		relative_show.setOnClickListener(this);
		
		relative_outgoing_show = (RelativeLayout) findViewById(R.id.setting_outgoing_show);
		relative_outgoing_show.setOnClickListener(this);
		
		relative_coming_show = (RelativeLayout) findViewById(R.id.setting_coming_show);
		relative_coming_show.setOnClickListener(this);
		
		relative_tone = (RelativeLayout) findViewById(R.id.setting_relative_tone);
		relative_tone.setOnClickListener(this);
		
		relative_vibrate = (RelativeLayout) findViewById(R.id.setting_relative_vibrate);
		relative_vibrate.setOnClickListener(this);

		relative_sms_back = (RelativeLayout) findViewById(R.id.setting_sms_back);
		relative_sms_back.setOnClickListener(this);
		
		shortcut_create = (RelativeLayout) findViewById(R.id.shortcut_create);
		shortcut_create.setOnClickListener(this);

		nine_point_set = (RelativeLayout) findViewById(R.id.nine_point_set);
		nine_point_set.setOnClickListener(this);
		
		cbNotLoadImg = (CheckBox) findViewById(R.id.setting_cb_not_load);
		cbNotLoadImg.setChecked(bIsNotLoadImg);
		
		rlClearCache = (RelativeLayout) findViewById(R.id.setting_clear_notice);
		rlNotLoadImg = (RelativeLayout) findViewById(R.id.setting_not_load_img);
		rlOpenLocalNotice = (RelativeLayout) findViewById(R.id.setting_open_local);
		
		tvNoticeCache = (TextView) findViewById(R.id.tv_notice_cache);
		// The cache size is measured here once and again after clearing; onResume does not refresh
		// it.
		tvNoticeCache.setText(getNoticeCache());
		rlClearCache.setOnClickListener(this);
		rlNotLoadImg.setOnClickListener(this);
		rlOpenLocalNotice.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_relative_show:
			// Each toggle case has this shape: flip the box, then commit its new state under the
			// key initData read, so the box and the stored value stay equal.
			checkBox.toggle();
			mSharedPreferences.edit().putBoolean("IsLocalPriorityV2",
					checkBox.isChecked()).commit();
			break;
		case R.id.setting_outgoing_show:
			checkBox_outgoing.toggle();
			mSharedPreferences.edit().putBoolean("IsOpenOutgoingShowV2",
					checkBox_outgoing.isChecked()).commit();
			break;
		case R.id.setting_coming_show:
			checkBox_coming.toggle();
			mSharedPreferences.edit().putBoolean("IsOpenIncomingShowV2",
					checkBox_coming.isChecked()).commit();
			break;
		case R.id.setting_sms_back:
			checkBox_sms_back.toggle();
			mSharedPreferences.edit().putBoolean("IsOpenSmsBack",
					checkBox_sms_back.isChecked()).commit();
			// The dialog opens only when the feature is switched on; switching it off just saves
			// false and keeps the stored text and days.
			if (checkBox_sms_back.isChecked()){
				ShowAlertDialog();
			} 
			break;
		case R.id.setting_open_local:
			cbOpenLocalNotice.toggle();
			mSharedPreferences.edit().putBoolean(Constant.IS_OPEN_LOCAL_NOTICE,
					cbOpenLocalNotice.isChecked()).commit();
			break;
		case R.id.setting_not_load_img:
			cbNotLoadImg.toggle();
			mSharedPreferences.edit().putBoolean("autoLoadImg",
					cbNotLoadImg.isChecked()).commit();
			break;
		case R.id.setting_clear_notice:
			// Clearing asks for confirmation first; the negative button's empty listener only lets
			// the dialog close.
			AlertDialog.Builder clearCache = new AlertDialog.Builder(SystemSettingActivity.this);
			clearCache.setMessage(R.string.string_sure_clear);
			clearCache.setPositiveButton(R.string.btn_sure, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					File file = new File("/sdcard/Android/data/com.android.KnowingLife/");
					CacheFileUtil.getInstance();
					CacheFileUtil.deleteCacheFile(file);
					// The label is recomputed from disk after deletion rather than set to zero, so
					// any files that remain are still counted.
					tvNoticeCache.setText(getNoticeCache());
					rlClearCache.invalidate();
				}
			}).setNegativeButton(R.string.btn_cancel,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}).create().show();
			break;
		case R.id.setting_relative_tone:
			checkBox_Tone.toggle();
			mSharedPreferences.edit().putBoolean("DialToneV2",
					checkBox_Tone.isChecked()).commit();
			break;
		case R.id.setting_relative_vibrate:
			checkBox_Vibrate.toggle();
			mSharedPreferences.edit().putBoolean("DialVibrateV2",
					checkBox_Vibrate.isChecked()).commit();
			break;

		case R.id.nine_point_set:
			 // Setting the lock needs a logged-in user; otherwise only the login prompt is shown.
			 if (!Globals.isLogin(this)) {
				 showAlert();
			 } else {
				 Intent it = new Intent(this, NineGridLockActivity.class);
				 this.startActivity(it);
			 }
			break;
			
		case R.id.shortcut_create:
			// Only a positive button is set, so closing the dialog any other way creates no
			// shortcut.
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setMessage(R.string.alert_shortcut);
			alert.setPositiveButton(R.string.btn_sure, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					creatShortCut();
				}
			}).create().show();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 创建快捷方式
	 */
	private void creatShortCut(){
		// 创建一个意图对象
		Intent addIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		// 设置快捷方式名不允许重复
		addIntent.putExtra("duplicate", false);

		// 获得快捷方式的图标
		Parcelable icon = Intent.ShortcutIconResource.fromContext(this, R.drawable.icon);
		// 设置点击快捷后要启动的程序
		Intent myIntent = new Intent(this, AllGroupActivity.class);
		// 设置意图的名字
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
		// 设置快捷方式的图标
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		// 设置快捷方式动作
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, myIntent);

		// 设置快捷方式的点击事件,你点击快捷时启动的类
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
		        new Intent(this, WelcomeActivity.class).setAction(Intent.ACTION_MAIN));
		// 发送意图，添加快捷方式
		sendBroadcast(addIntent);
	}
	
	/**
	 * Asks the user to log in: the login button opens LoginRegActivity, and the null cancel
	 * listener lets that button simply close the dialog.
	 */
	private void showAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final Intent it = new Intent();
		builder.setTitle(R.string.string_prompt);
		builder.setMessage(R.string.string_login_prompt);
		builder.setPositiveButton(R.string.login,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
							it.setClass(SystemSettingActivity.this,LoginRegActivity.class); 
							startActivity(it);
					}
				});
		builder.setNegativeButton(R.string.btn_cancel, null);
		builder.create().show();
	}
	
	/**显示短信回呼设置数据**/
	private void ShowAlertDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.sms_back_dialog_layout, null);

		final EditText et_content = (EditText) view.findViewById(R.id.et_sms_back_content);
		final EditText et_days = (EditText) view.findViewById(R.id.et_sms_back_days);
		final TextView tv_prompt = (TextView) view.findViewById(R.id.tv_prompt);
		
		// Prefilled before the watcher is attached below, so this starting text does not make the
		// prompt appear.
		et_content.setText(sms_content);
		et_days.setText(String.valueOf(sms_days));
		
		
		et_content.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				// Counts down from 140: after a 30-character message is typed, rest is 110, and
				// the prompt shows that number between the two strings.
				int rest = 140- s.length();
				tv_prompt.setVisibility(View.VISIBLE);
				tv_prompt.setText(getString(R.string.string_stil_input) + rest + getString(R.string.string_tips));
				
			}
		});
		
		alertDialog = new AlertDialog.Builder(this);
		alertDialog.setView(view)
				.setNegativeButton(getString(R.string.btn_cancel), null)
				.setPositiveButton(getString(R.string.btn_sure),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								String str =  et_content.getText().toString();
								sms_content = str;
								String days = et_days.getText().toString();
								// An empty day field is saved as 0 days; any other text that is
								// not an integer makes parseInt throw NumberFormatException.
								if(days.equals("")){
									days = "0";
								}
								// The fields are updated before saving. The days are stored as
								// milliseconds, and 24L forces long arithmetic, since 30 days is
								// 2,592,000,000 ms, above the int maximum of 2,147,483,647.
								sms_days = Integer.parseInt(days);
								// 保存内容信息
								mSharedPreferences.edit().putString(
										"SmsCallBackContent", str).commit();
								// 保存天数
								mSharedPreferences.edit()
										.putLong("SmsCallBackDays",
												sms_days * 24L * 60 * 60 * 1000).commit();
							}
						}).create().show();
		
	}

}
