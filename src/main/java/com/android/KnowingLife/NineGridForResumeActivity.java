/*
 * Lets a user who is faced with the pattern grid get out when the pattern is forgotten, and
 * otherwise shows the grid sized to the screen. The forget button blanks the stored pattern and
 * saved credentials in the "StoreVersion" preferences, opens the login screen and finishes this
 * one. A first press of Back exits the whole app through ExitApplication instead of returning to
 * an earlier screen. initData runs before initView so that sp is set before the click listener can
 * use it.
 */
package com.android.KnowingLife;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.android.KnowingLife.widget.NinePointLineView;
import com.android.KnowingLife_CYKX.R;

public class NineGridForResumeActivity extends BaseActivity {

	SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.nine_resume_layout);

		initData();
		initView();
	}

	@SuppressWarnings("deprecation")
	private void initData() {
		sp = getSharedPreferences("StoreVersion", 0);
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		// 获取屏幕分辨率
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();

		// 查找自定义控件
		NinePointLineView view = (NinePointLineView) findViewById(R.id.view);
		// The grid is handed the raw display size in pixels, read through the deprecated Display
		// getters.
		view.setWindow(width, height);

		// 忘记手势密码：清除密码和账号后重新登录
		Button btn_forget_finger = (Button) findViewById(R.id.btn_forget_finger);
		btn_forget_finger.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empty strings are written rather than keys removed, so code that tests for ""
				// (as NineGridLockActivity does) treats the pattern as unset.
				sp.edit().putString("finger_password_set", "")
						.putString("UserNameV2", "")
						.putString("UserPasswordV2", "").commit();
				Intent it = new Intent(NineGridForResumeActivity.this,
						LoginRegActivity.class);
				startActivity(it);
				// Finishing here keeps Back on the login screen from returning to this grid.
				finish();
			}
		});

	}

	/**
	 * 按返回键退出app
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of Back exits; repeats from a held key and all other keys go to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			ExitApplication.getInstance().exit();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;

	}
}
