/*
 * Splash screen that shows a stored welcome image, copies the bundled database, then moves on.
 * onCreate starts CopyDataBaseTask and GetFaceAdTask; the copy task's onStart shows a wait dialog
 * when an update is pending, and its onEnd loads the background and the version-update flag, then
 * either opens the feature tour at once or waits iDuration milliseconds on a background thread
 * before opening AllGroupActivity. Tapping the image reports the click and opens the matching
 * notice at most once; the go field, shared by the tap handler, the delayed thread and onDestroy,
 * keeps the splash from launching a second screen.
 */
package com.android.KnowingLife;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.KnowingLife.Task.CopyDataBaseTask;
import com.android.KnowingLife.Task.GetFaceAdTask;
import com.android.KnowingLife.Task.PostClickTask;
import com.android.KnowingLife.intenet.WebData;
import com.android.KnowingLife.interfaces.TaskStartAndEnd;
import com.android.KnowingLife.util.Constant;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife.util.ShowImageView;
import com.android.KnowingLife.util.UserUtil;
import com.android.KnowingLife_CYKX.R;

import java.io.File;

public class WelcomeActivity extends BaseActivity {

	private int iDuration = 3000;  //欢迎页面显示的时长
	private boolean bShowVersionUpdate;
	private SharedPreferences mSharedPreferences;
	private CopyDataBaseTask copyDataBaseTask;
	private String name;
	private RelativeLayout line_welcome;
	/**
	 * Set to 1 once the welcome image opens a notice or the screen is destroyed, so that a second
	 * tap and the delayed launch do not open another screen.
	 */
	private int go = 0;
	private ImageView ivWelcome;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_layout);
		WebData.getInstance();
		mSharedPreferences = WebData.getSharedPreferences();
		ivWelcome = (ImageView) findViewById(R.id.iv_welcome);
		new ShowImageView(this).setPicture(ivWelcome, mSharedPreferences.getString(Constant.S_WELCOME_IMAGE, ""),R.drawable.menu_bg_transparent);
		// The notice id is kept as the image's tag; an empty id still reports the click but opens
		// nothing.
		ivWelcome.setTag(mSharedPreferences.getString(Constant.S_WELCOME_NID, ""));
		ivWelcome.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String nid = ivWelcome.getTag().toString();
				PostClickTask task = new PostClickTask(2);
				// The click is reported on every tap, even after a notice has already been opened.
				task.execute(nid, WebData.getInstance().getSharedPreferences().getString("detailAddress", ""),UserUtil.getFUID(),getString(R.string.app_name));
				if (go == 0 && !nid.equals("")) {
					go = 1;
					Intent intent = new Intent(WelcomeActivity.this, NoticeDetailActivity.class);
					intent.putExtra(Constant.S_NOTICE_DETAIL_FROM, 0);// WelcomeActivity
					intent.putExtra("id", nid);// NoticeId
					startActivity(intent);
				}
			}
		});
		
		copyDataBaseTask = new CopyDataBaseTask(WelcomeActivity.this, new TaskStartAndEnd<Object>() {

			@Override
			public void onEnd(Object o) {
				Globals.DialogDismiss();
				// 载入默认数据
				initData();
				initView();
				// 启动程序初始化界面
				if (bShowVersionUpdate) {						
					Intent intent = new Intent(WelcomeActivity.this, ShowFunctionViewFlipperActivity.class);
					startActivity(intent);
					finish();
				} else {					
					new Thread() {
						@Override
						public void run() {
							try {
								sleep(iDuration);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							// Skipped if the user already tapped into a notice or left this screen,
							// or if the stored notice-detail origin is 0.
							if (go==0 && mSharedPreferences.getInt(Constant.S_NOTICE_DETAIL_FROM, -1) != 0) {
								Intent intent = new Intent();
								intent.setClass(WelcomeActivity.this, AllGroupActivity.class);
								startActivity(intent);
							}
							// The screen finishes after the wait whether or not AllGroupActivity
							// was started.
							finish();
						}
					}.start();
				}
			}

			@Override
			public void onStart() {
				// Both flags default to true, so the dialog shows unless each has been stored as
				// false.
				if (mSharedPreferences.getBoolean("IsUpdateDatabaseV3", true)||mSharedPreferences.getBoolean("IsUpdateAreaV2", true)) {
					Globals.ShowDialog(WelcomeActivity.this,getString(R.string.string_initial_wait));
				}
			}
		});
		copyDataBaseTask.execute();
		new GetFaceAdTask().execute();
	}

	@Override
	protected void onDestroy() {
		go = 1;
		super.onDestroy();
	}

    private void initData(){
    	name = mSharedPreferences.getString("welcome_bg_name", "");
    	bShowVersionUpdate = mSharedPreferences.getBoolean("IsShowVersionUpdate95", true); 	
    }
    
    private void initView(){
    	line_welcome = (RelativeLayout) findViewById(R.id.welcome_bg);
		// The stored background file is applied only when a name is stored, the file is found and
		// it decodes; otherwise the layout's own background stays.
		if (!name.equals("")) {
			Drawable bg = null;
			File path = Globals.isExitImages(name);
			if (path != null) {
				bg = Drawable.createFromPath(path.getPath());
			}
			if (bg != null) {
				line_welcome.setBackgroundDrawable(bg);
			}
		}
    }
}
