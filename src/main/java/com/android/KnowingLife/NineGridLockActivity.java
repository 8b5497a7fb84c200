/*
 * Turns a gesture pattern lock on or off, keeping the pattern under "finger_password_set" in the
 * "StoreVersion" preferences. set_value is read once in initData, and an empty value means the
 * lock is off, so the grid is hidden behind an image. To turn it on, the switch reveals the grid,
 * and the grid, with this activity as its listener, hands each drawn pattern to onMeasure, which
 * writes it to preferences. To turn it off, the switch compares the last drawn pattern in msg with
 * set_value and clears both on a match. initData must run before initView, which reads set_value.
 */
package com.android.KnowingLife;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.KnowingLife.interfaces.NineLockListener;
import com.android.KnowingLife.widget.NinePointLineView;
import com.android.KnowingLife_CYKX.R;

public class NineGridLockActivity extends BaseActivity implements
		NineLockListener {
	/**
	 * Latest pattern reported by the grid; it stays "" until one is drawn, and the off branch of
	 * the switch checks it.
	 */
	private String msg = "";
	private SharedPreferences mSharedPreferences;
	/**
	 * Stored pattern as read at start; "" means no lock is set.
	 */
	private String set_value;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.nine_lock_layout);

		initData();
		initView();
		setParams(set_value);
	}

	private void initData() {
		mSharedPreferences = getSharedPreferences("StoreVersion", 0);
		set_value = mSharedPreferences.getString("finger_password_set", "");
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		Button btn_back = (Button) findViewById(R.id.btn_back);
		final Button btn_switch = (Button) findViewById(R.id.btn_open);
		// 获取屏幕分辨率
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();

		final NinePointLineView view = (NinePointLineView) findViewById(R.id.view);
		view.setWindow(width, height);
		view.setListener(this);
		final ImageView iv_bg = (ImageView) findViewById(R.id.iv_bg);
		// The initial screen state follows the stored value: label "open" with the grid hidden
		// when unset, label "close" with the grid shown when set.
		if (set_value.equals("")) {
			btn_switch.setText(R.string.string_open);
			iv_bg.setVisibility(View.VISIBLE);
			view.setVisibility(View.INVISIBLE);
		} else {
			btn_switch.setText(R.string.string_close);
			iv_bg.setVisibility(View.GONE);
			view.setVisibility(View.VISIBLE);
		}

		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btn_switch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// set_value is read in initData and cleared when the lock is turned off here.
				if (set_value.equals("")) {
					Toast.makeText(NineGridLockActivity.this,
							R.string.input_finger_psd, Toast.LENGTH_SHORT)
							.show();
					iv_bg.setVisibility(View.GONE);
					view.setVisibility(View.VISIBLE);
				} else {
					// With nothing drawn yet the user is prompted; a drawn pattern that differs
					// from the stored one falls through with no message and no change.
					if (msg.equals("")) {
						Toast.makeText(NineGridLockActivity.this,
								R.string.string_input_finger,
								Toast.LENGTH_SHORT).show();
					} else if (msg.equals(set_value)) {

						// commit writes synchronously, so the cleared pattern is stored before the
						// screen switches back to the unset state.
						mSharedPreferences.edit()
								.putString("finger_password_set", "")
								.commit();
						set_value = "";
						msg = "";
						btn_switch.setText(R.string.string_open);
						Toast.makeText(NineGridLockActivity.this,
								R.string.finger_closed, Toast.LENGTH_SHORT)
								.show();
						iv_bg.setVisibility(View.VISIBLE);
						view.setVisibility(View.INVISIBLE);
					}
				}
			}
		});
	}

	void showalert() {
		new AlertDialog.Builder(this)
				.setTitle(R.string.string_prompt)
				.setMessage(R.string.sure_close_finger)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).setNegativeButton(R.string.no, null).create().show();
	}

	/**
	 * While no pattern is stored, each pattern the grid reports is saved at once as the stored
	 * value.
	 */
	@Override
	public void onMeasure(String msg) {
		// Recorded so that a later press of the switch can compare it against set_value.
		this.msg = msg;

		if (set_value.equals("")) {
			mSharedPreferences.edit().putString("finger_password_set", msg)
					.commit();
		}
	}

	@Override
	public void setParams(String sp) {
	}

}
