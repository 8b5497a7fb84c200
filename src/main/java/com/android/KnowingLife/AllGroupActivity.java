/*
 * Hosts the app's main screen: a four-tab TabHost of embedded activities, switched by a bottom
 * RadioGroup. It also runs start-up work, records launch details in the "StoreVersion"
 * preferences, and takes one location fix. onCreate wires everything in order: it sets the layout
 * before views are looked up, assigns the static instance used by showDail/hideDail, and loads
 * preferences before initData and initView read them. The map callbacks, the notice dialog and the
 * back-press counter all share those preferences and fields. The static reference is cleared in
 * onDestroy.
 */
package com.android.KnowingLife;

import android.annotation.SuppressLint;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import com.android.KnowingLife.Task.PostClickTask;
import com.android.KnowingLife.Task.ReadVersionTask;
import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.intenet.WebData;
import com.android.KnowingLife.interfaces.DialogListener;
import com.android.KnowingLife.util.Constant;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife.util.UserUtil;
import com.android.KnowingLife.widget.NormalTextDialog;
import com.android.KnowingLife_CYKX.R;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKGeocoderAddressComponent;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.NotificationType;
import com.umeng.fb.UMFeedbackService;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AllGroupActivity extends ActivityGroup implements View.OnClickListener {
	/**
	 * Last checked radio id recorded by the checked-change listener; onClick on the dial button
	 * uses it to swallow the click that only switched tabs.
	 */
	private int prePosition = 0;

	private SharedPreferences sp;
	private TabHost.TabSpec spec;
	private TabHost tabHost;
	private RadioGroup rgMenu;
	private RadioButton rbDail;
	/**
	 * Set in onCreate and nulled in onDestroy, so showDail and hideDail do nothing when no
	 * instance is alive.
	 */
	static AllGroupActivity allGroupActivity;
	private BackCountTask backCountTask;
	private Button btnNotice;
	public static void showDail() {
		if (allGroupActivity != null)
			allGroupActivity.flushDial(true);
	}

	public static void hideDail() {
		if (allGroupActivity != null)
			allGroupActivity.flushDial(false);
	}

	/**
	 * Swaps the dial button's label and top icon. Bounds must be set explicitly because
	 * setCompoundDrawables, unlike the intrinsic-bounds variant, draws nothing for a drawable with
	 * empty bounds.
	 */
	public void flushDial(boolean isShow) {
		if(isShow) {
			rbDail.setText(R.string.menu_dial);
			Drawable img_dail = getResources().getDrawable(R.drawable.menu_dial_pressed); 
			img_dail.setBounds(0, 0, img_dail.getMinimumWidth(), img_dail.getMinimumHeight()); 
			rbDail.setCompoundDrawables(null, img_dail, null, null);
		} else {
			rbDail.setText(R.string.menu_dial_call_log);
			Drawable img_dail = getResources().getDrawable(R.drawable.menu_dial_normal); 
			img_dail.setBounds(0, 0, img_dail.getMinimumWidth(), img_dail.getMinimumHeight()); 
			rbDail.setCompoundDrawables(null, img_dail, null, null);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alllgroup_layout);
		ReadVersionTask readVersionAndCopyDatabaseTask = new ReadVersionTask();
		readVersionAndCopyDatabaseTask.setListener(null);
		readVersionAndCopyDatabaseTask.execute(this, "All", "1");
		allGroupActivity = this;
		sp = getSharedPreferences("StoreVersion", MODE_PRIVATE);
		// The stored version and the "isInitDataV95" flag decide whether the database adapter's
		// moveData runs during start-up.
		if (WebData.getCurrentVersion() < 20
				&& !sp.getBoolean("isInitDataV95", false))
			MainDbAdater.getInstance().moveData();
		initData();
		initView();
		initLoaction();
		recordTime();
		ExitApplication.getInstance().addActivity(this);
		// An empty value means the user has not answered yet. Both dialog buttons store "created",
		// so the prompt appears at most once.
		if (sp.getString("create_shortcut", "").equals(""))
			showDialog();
		UMFeedbackService.enableNewReplyNotification(this, NotificationType.AlertDialog);
	}

	private void showDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setMessage(R.string.alert_shortcut);
		alert.setPositiveButton(R.string.yes,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						creatShortCut();
						sp.edit().putString("create_shortcut", "created")
								.commit();

					}
				});
		alert.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				sp.edit().putString("create_shortcut", "created").commit();

			}
		});

		alert.create().show();

	}

	/**
	 * Builds a launcher install-shortcut broadcast with duplicates disallowed.
	 */
	private void creatShortCut() {
		Intent addIntent = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		// 是否允许重复创建快捷方式
		addIntent.putExtra("duplicate", false);
		// 快捷方式的图标
		Parcelable icon = Intent.ShortcutIconResource.fromContext(
				AllGroupActivity.this, R.drawable.icon);
		Intent myIntent = new Intent(AllGroupActivity.this,
				AllGroupActivity.class);
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, myIntent);
		// putExtra replaces the earlier EXTRA_SHORTCUT_INTENT, so the shortcut launches
		// WelcomeActivity with ACTION_MAIN, not this activity.
		addIntent.putExtra(
				Intent.EXTRA_SHORTCUT_INTENT,
				new Intent(this, WelcomeActivity.class).setAction(
						Intent.ACTION_MAIN));
		sendBroadcast(addIntent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		
		MobclickAgent.onPause(this);
	}
	private MKSearch mSearch = null;
	private LocationListener mLocationListener = null;

	private MyApplication app;

	/**
	 * Creates the shared map manager on the Application only once and reuses it afterwards.
	 * Location updates flow into reverse geocoding, and the first result that has address
	 * components is saved.
	 */
	private void initLoaction() {
		app = (MyApplication) this.getApplication();
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(getApplication());
			app.mBMapMan.init(app.mStrKey,
					new MyApplication.MyGeneralListener());
		}

		mSearch = new MKSearch();

		mSearch.init(app.mBMapMan, new MKSearchListener() {

			public void onGetAddrResult(MKAddrInfo result, int error) {
				// 反地址编码
				if (result != null) {
					MKGeocoderAddressComponent kk = result.addressComponents;
					if (kk != null) {
						String city = kk.city;
						String county = kk.district;
						String province = kk.province;
						// posiX holds longitude and posiY holds latitude, both in degrees times
						// one million.
						sp.edit().putString("current_city", city)
								.putString("current_county", county)
								.putString("current_province", province)
								.putInt("posiX", result.geoPt.getLongitudeE6())
								.putInt("posiY", result.geoPt.getLatitudeE6())
								.putString("detailAddress", result.strAddr)
								.commit();
						// Removing the listener and stopping the manager makes this a one-shot
						// fix, so later location changes trigger no further geocoding.
						app.mBMapMan.getLocationManager().removeUpdates(
								mLocationListener);
						app.mBMapMan.stop();
					}
				}
			}

			public void onGetPoiResult(MKPoiResult res, int type, int error) {
			}

			public void onGetDrivingRouteResult(MKDrivingRouteResult res,
					int error) {
			}

			public void onGetTransitRouteResult(MKTransitRouteResult res,
					int error) {
			}

			public void onGetWalkingRouteResult(MKWalkingRouteResult res,
					int error) {
			}
		});

		mLocationListener = new LocationListener() {
			public void onLocationChanged(Location location) {
				if (location != null) {
					// GeoPoint takes latitude first, in micro-degrees; for example, 39.9 degrees
					// becomes 39900000 after the int cast truncates.
					mSearch.reverseGeocode(new GeoPoint(
							(int) (location.getLatitude() * 1E6), (int) (location
									.getLongitude() * 1E6)));
				}
			}
		};
		app.mBMapMan.getLocationManager().requestLocationUpdates(
				mLocationListener);
		app.mBMapMan.start();

	}

	@SuppressLint("SimpleDateFormat")
	public void recordTime() {
		SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String sDate = sfd.format(new Date());
		String sTime;
		sTime = getSharedPreferences("StoreVersion", MODE_PRIVATE).getString(
				"RecordTimeV2", "");
		if (sTime.equals("")) {
			sTime = sDate;
		} else
			sTime = sTime + ";" + sDate;
		getSharedPreferences("StoreVersion", MODE_PRIVATE).edit()
				.putString("RecordTimeV2", sTime).commit();
	}

	private void initData() {
		// Stores the OS release and the device model for use elsewhere.
		sp.edit().putString("version_release", Build.VERSION.RELEASE)
				.putString("model", Build.MODEL).commit();
	}

	private void initView() {
		tabHost = (TabHost) findViewById(R.id.tabhost);
		tabHost.setup();
		tabHost.setup(this.getLocalActivityManager());

		// The first tab reuses the launching intent, extras included, retargeted at
		// CallPhoneActivity.
		Intent intent_1 = getIntent();
		intent_1.setClass(this, CallPhoneActivity.class);
		spec = tabHost.newTabSpec("call");
		spec.setIndicator(getString(R.string.menu_dial), null);
		spec.setContent(intent_1);
		tabHost.addTab(spec);

		Intent intent_2 = new Intent();
		intent_2.setClass(this, SiteContactsMainActivity.class);
		spec = tabHost.newTabSpec("site");
		spec.setIndicator(getString(R.string.menu_site), null);
		spec.setContent(intent_2);
		tabHost.addTab(spec);

		Intent intent_3 = new Intent();
		intent_3.setClass(this, QiUBaActivity.class);
		spec = tabHost.newTabSpec("contact");
		spec.setIndicator(getString(R.string.menu_contacts), null);
		spec.setContent(intent_3);
		tabHost.addTab(spec);

		Intent intent_4 = new Intent();
		intent_4.setClass(this, MyCenterActivity.class);
		spec = tabHost.newTabSpec("function");
		spec.setIndicator(getString(R.string.menu_center), null);
		spec.setContent(intent_4);
		tabHost.addTab(spec);

		// Tab indices 0 to 3 must match the switch in onCheckedChanged below.
		tabHost.setCurrentTab(0);

		rgMenu = (RadioGroup) findViewById(R.id.rg_main);
		rbDail = (RadioButton) findViewById(R.id.rb_dial);
		btnNotice = (Button) findViewById(R.id.btn_notice);
		btnNotice.setOnClickListener(this);
		rbDail.setOnClickListener(this);
		rgMenu
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						// A checked id of 0 is ignored so that prePosition keeps the last real
						// selection.
						if (checkedId != 0) {
							prePosition = checkedId;
						}
						switch (checkedId) {
						case R.id.rb_dial:
							tabHost.setCurrentTab(0);
							break;
						case R.id.rb_site:
							tabHost.setCurrentTab(1);
							break;
						case R.id.rb_contact:
							// Selecting the contacts tab first posts a click record with the saved
							// address and user id. The address is empty until the reverse geocode
							// has succeeded.
							PostClickTask postClickTask = new PostClickTask(0);
							String detailAddress = sp.getString("detailAddress", "");
							postClickTask.execute("1", detailAddress,
									UserUtil.getFUID(),
									getString(R.string.app_name));
							tabHost.setCurrentTab(2);
							break;
						case R.id.rb_fuction:
							tabHost.setCurrentTab(3);
							break;
						default:
							break;
						}
					}
				});
	}

	protected void changeStatus() {
		CallPhoneActivity.changeStatus();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	private int backCount = 0;
	/**
	 * Implements "press back twice to exit". The first press sets backCount to 1, shows a toast
	 * and starts a 3-second task that resets the count. A second press before the reset finishes
	 * the group after saving "nine_grid_insert_time".
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			backCount++;
			if(backCount<2){
				Toast.makeText(AllGroupActivity.this, getString(R.string.string_press_again_exit), Toast.LENGTH_SHORT).show();
				// Cancelling skips the old task's onPostExecute, so only the newest task resets
				// the counter.
				if(backCountTask != null){
					backCountTask.cancel(true);
				}
				backCountTask = new BackCountTask();
				backCountTask.execute();
			}
			else{
				WebData.getInstance();
				WebData.getSharedPreferences().edit().putLong("nine_grid_insert_time", System.currentTimeMillis()).commit();
				finish();
			}
		} else if(keyCode == KeyEvent.KEYCODE_MENU) { 
			// Forwards the menu key to the embedded activity of the current tab, so that its own
			// options menu opens.
			getLocalActivityManager().getCurrentActivity().openOptionsMenu(); 
			ret = super.onKeyDown(keyCode, event);
		} else
			ret = super.onKeyDown(keyCode, event);
		return ret;
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Saves the exit time and detaches the location listener if the geocode never arrived to
		// remove it.
		sp.edit().putLong("nine_grid_insert_time", System.currentTimeMillis()).commit();
		if (app != null && app.mBMapMan != null && mLocationListener != null) {
			app.mBMapMan.getLocationManager().removeUpdates(mLocationListener);
		}
		allGroupActivity = null;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_notice:
			// The first press while logged in asks whether to enable local notices. The flag is
			// cleared before the dialog is shown, so later presses go straight to NoticeActivity.
			// The dialog cannot be cancelled, so exactly one choice is stored.
			if(sp.getBoolean(Constant.IS_INIT_NOTICE_FIRST, true) && Globals.isLogin(this)) {
				sp.edit().putBoolean(Constant.IS_INIT_NOTICE_FIRST, false).commit();
				NormalTextDialog dialog = new NormalTextDialog(this, R.style.MyDialog, "\u662f\u5426\u5f00\u542f\u672c\u5730\u4fe1\u606f\u5e73\u53f0\uff1f", "\u5f00\u542f", "\u4e0d\u5f00\u542f", new DialogListener() {
					public void onPositive() {
						sp.edit().putBoolean(Constant.IS_OPEN_LOCAL_NOTICE, true).commit();
						goNotice();
					}
					
					public void onNegative() {
						sp.edit().putBoolean(Constant.IS_OPEN_LOCAL_NOTICE, false).commit();
						goNotice();
					}
				});
				dialog.setCancelable(false);
				dialog.show();
				return;
			}
			
			goNotice();
			break;
		case R.id.rb_dial:
			// The checked-change listener runs before this click handler. A click that just
			// switched to the dial tab therefore leaves prePosition non-zero and is consumed here,
			// and only a click on an already selected dial tab calls changeStatus.
			if (prePosition != 0) {
				prePosition = 0;
				return ;
			}

			if (rgMenu.getCheckedRadioButtonId() == R.id.rb_dial) {
				changeStatus();
			}
			break;
			
		default:
			break;
		}
	}
	
	private void goNotice() {
		Intent intent = new Intent(this, NoticeActivity.class);
		startActivity(intent);
	}

	/**
	 * Sleeps 3 seconds in the background, then clears backCount on the UI thread. This sets the
	 * window for the second back press.
	 */
	class BackCountTask extends AsyncTask<Void, Void, Void>{
		@Override
		protected Void doInBackground(Void... params) {
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			backCount = 0;
		}
	}
}
