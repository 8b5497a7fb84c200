/*
 * Reacts to phone-state and outgoing-call broadcasts by working out the current call state and
 * acting on it. The state is read across two SIMs when the second SIM's telephony and SMS services
 * exist. On ringing it can show a floating caller-info window, built from saved data or the local
 * database, and send an automatic SMS reply at most once per configured interval. On an outgoing
 * call going off hook it shows the same window, and on idle it removes the window and releases
 * held locks. Static fields carry the number, direction flag and window between separate
 * broadcasts, so an outgoing number recorded by one broadcast is read when the later off-hook
 * broadcast arrives.
 */
package com.android.KnowingLife.telephone;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;

import com.android.KnowingLife.FloatView;
import com.android.KnowingLife.MyApplication;
import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.db.RegionDbAdater;
import com.android.KnowingLife.entity.AreaCode;
import com.android.KnowingLife.intenet.WebData;
import com.android.KnowingLife.util.Constant;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife_CYKX.R;
import com.android.internal.telephony.ISms;
import com.android.internal.telephony.ITelephony;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * 监听手机状态的广播
 * @see BroadcastReceiver
 */
public class PhoneStatReceiver extends BroadcastReceiver {

	/**
	 * Keys read from the contact info map passed to createView: contact id, image URL and the
	 * descriptive job text.
	 */
	public static final String strContactId = "id";
	public static final String strImageUrl = "img";
	public static final String strJob = "job";

	/**
	 * Direction of the latest call: false after a NEW_OUTGOING_CALL broadcast, true once a ringing
	 * state is handled. The OFFHOOK branch shows the window only while it is false, so answering
	 * an incoming call does not show it a second time.
	 */
	private static boolean phoneState = true;
	private static String incoming_number;
	private static String outgoing_number;
	/**
	 * Released and cleared only in the idle branch; no method in this class acquires them.
	 */
	private static PowerManager.WakeLock wakeLock;
	private static KeyguardManager.KeyguardLock mKeyguardLock;

	private MainDbAdater mainDbAdater;
	private static WindowManager windowManager;
	/**
	 * The single floating window. createView replaces it, and the idle branch, the close listener
	 * and ShowWindow remove it through the shared windowManager.
	 */
	private static FloatView myFV;
	private ITelephony iTelephonySim1;
	private ITelephony iTelephonySim2;
	private ISms isms2;
	private Context context;
	/**
	 * SIM the incoming call arrived on. It is set only on the dual-SIM path and is used by sendMsg
	 * to pick the SMS route; otherwise it stays 1.
	 */
	private int currentPhone = 1;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
			outgoing_number = intent
					.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
			phoneState = false;
		}

		mainDbAdater = MainDbAdater.getInstance(context);
		// Overwritten on every broadcast, and becomes null when the intent lacks this extra, as
		// with the outgoing-call broadcast.
		incoming_number = intent.getStringExtra("incoming_number");
		// Hidden system services are looked up by name. A missing service yields a null binder,
		// and asInterface then returns null, which the check below uses to detect a second SIM.
		IBinder binder1 = ServiceManager.getService("phone");
		iTelephonySim1 = ITelephony.Stub.asInterface(binder1);
		IBinder binder2 = ServiceManager.getService("phone2");
		iTelephonySim2 = ITelephony.Stub.asInterface(binder2);
		IBinder binderSms2 = ServiceManager.getService("isms2");
		isms2 = ISms.Stub.asInterface(binderSms2);
		// Local call state that shadows the static direction flag. It stays IDLE if no radio is
		// on, or if a remote call fails before it is assigned.
		int phoneState = TelephonyManager.CALL_STATE_IDLE;
		if (isms2 != null && iTelephonySim2 != null) {
			try {
				// With both radios on, ringing takes priority over off hook. For example, SIM1 off
				// hook and SIM2 ringing gives RINGING with currentPhone 2.
				if (iTelephonySim1.isRadioOn(context.getPackageName()) && iTelephonySim2.isRadioOn(context.getPackageName())) {
					if (iTelephonySim1.getCallState() == TelephonyManager.CALL_STATE_RINGING
							|| iTelephonySim2.getCallState() == TelephonyManager.CALL_STATE_RINGING) {
						if (iTelephonySim1.getCallState() == TelephonyManager.CALL_STATE_RINGING) {
							currentPhone = 1;

						} else {
							currentPhone = 2;
						}
						phoneState = TelephonyManager.CALL_STATE_RINGING;
					} else if (iTelephonySim1.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK
							|| iTelephonySim2.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK) {
						phoneState = TelephonyManager.CALL_STATE_OFFHOOK;
					} else {
						phoneState = TelephonyManager.CALL_STATE_IDLE;
					}

				} else if (iTelephonySim1.isRadioOn(context.getPackageName())
						&& !iTelephonySim2.isRadioOn(context.getPackageName())) {
					phoneState = iTelephonySim1.getCallState();
					currentPhone = 1;
				} else if (!iTelephonySim1.isRadioOn(context.getPackageName())
						&& iTelephonySim2.isRadioOn(context.getPackageName())) {
					phoneState = iTelephonySim2.getCallState();
					currentPhone = 2;
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}

		} else {
			// Single-SIM path: the state comes from the default phone service alone, and
			// currentPhone is not changed.
			try {
				phoneState = iTelephonySim1.getCallState();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		switch (phoneState) {
		case TelephonyManager.CALL_STATE_RINGING:// 电话来电
			try {
				// Marks the call as incoming before the number check, so a following OFFHOOK
				// broadcast for answering it skips the outgoing window.
				PhoneStatReceiver.phoneState = true;
				if (incoming_number != null) {
					if (PhoneStatReceiver.phoneState) {
						WebData tempData = WebData.getInstance();
						SharedPreferences sharedPreferences = tempData
								.getSharedPreferences();
						// Both the window and the auto reply need a non-null incoming number. The
						// window preference defaults to on; the SMS preference is checked inside
						// AutoSendSmsSetting.
						if (sharedPreferences.getBoolean(
								"IsOpenIncomingShowV2", true)) {
							showActivity(context,
									PhoneStatReceiver.phoneState);
						}
						AutoSendSmsSetting(incoming_number);
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case TelephonyManager.CALL_STATE_IDLE:// 通话结束
			try {
				// Each lock is set to null after release, so a repeated IDLE broadcast does not
				// release it again.
				if (wakeLock != null) {
					wakeLock.release();
					wakeLock = null;
				}
				if (mKeyguardLock != null) {
					mKeyguardLock.reenableKeyguard();
					mKeyguardLock = null;
				}
				if (myFV != null) {
					windowManager.removeView(myFV);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;

		case TelephonyManager.CALL_STATE_OFFHOOK:// 手机挂起电话
			try {
				// Shows the outgoing-call window only when a number was recorded and the last
				// event was outgoing; the preference defaults to on.
				if (outgoing_number != null) {
					if (!PhoneStatReceiver.phoneState) {
						WebData tempData = WebData.getInstance();
						SharedPreferences sharedPreferences = tempData
								.getSharedPreferences();
						if (sharedPreferences.getBoolean(
								"IsOpenOutgoingShowV2", true)) {
							showActivity(context,
									PhoneStatReceiver.phoneState);
						}
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Ends the active call by reflectively calling TelephonyManager's non-public getITelephony,
	 * then endCall on the returned object. Any reflection failure reaches the caller as one of the
	 * declared exceptions.
	 */
	public void endCall(Context ctx) throws SecurityException,
			NoSuchMethodException, IllegalArgumentException,
			IllegalAccessException, InvocationTargetException {

		TelephonyManager mManager = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);
		Method fGetITelephony = mManager.getClass().getDeclaredMethod(
				"getITelephony");
		// getITelephony()方法在类TelephonyManager中屏蔽了，所以这里需要通过反射的方式获取
		fGetITelephony.setAccessible(true);
		Object mTelephony = fGetITelephony.invoke(mManager);
		Class<? extends Object> cTelephony = (Class<? extends Object>) mTelephony
				.getClass();
		Method fEndCall = cTelephony.getMethod("endCall");
		fEndCall.setAccessible(true);
		fEndCall.invoke(mTelephony);

	}

	/**
	 * Builds caller info for the incoming number when type is true, otherwise for the outgoing
	 * number. It then resolves the region and replaces any visible window with a new one.
	 */
	private void showActivity(Context context, boolean type) {
		SharedPreferences mSharedPreferences = context.getSharedPreferences(
				"StoreVersion", Context.MODE_PRIVATE);
		String sNum;
		if (type) {
			sNum = Globals.getNumber(incoming_number);
		} else {
			sNum = Globals.getNumber(outgoing_number);
		}
		AreaCode areaCode = Globals.GetSection(sNum);
		HashMap<String, Object> numberInfo = new HashMap<String, Object>();
		// Info saved under the out_ keys is used only when its number, normalized the same way,
		// matches this call. For example, name A, company B and an empty job give the text "A B ".
		String saveNum = Globals.getNumber(mSharedPreferences.getString("out_number", ""));
		if (saveNum.equals(sNum)) {
			String sNumInfo = mSharedPreferences.getString("out_name", "")
					+ " " + mSharedPreferences.getString("out_company", "")
					+ " " + mSharedPreferences.getString("out_job", "");
			String img = mSharedPreferences.getString("out_photo", "");
			numberInfo.put("job", sNumInfo);
			numberInfo.put("img", img);
		} else {
			numberInfo.putAll(mainDbAdater.getBaseInfo(areaCode, true));
		}
		// The saved out_ entries are cleared on every call, matched or not, so they apply to at
		// most one following call.
		mSharedPreferences.edit().putString("out_job", "")
				.putString("out_number", "").putString("out_name", "")
				.putString("out_company", "").putString("out_photo", "")
				.commit();
		RegionDbAdater dbRegion = new RegionDbAdater(context);
		dbRegion.open();
		// The region name is looked up by area code head and number; the database is opened just
		// for this lookup and closed right after.
		String sLocalName = dbRegion.GetSite(areaCode.getHead(), sNum);
		dbRegion.CloseDb();
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
		// Removes an existing window only while it is shown, before createView overwrites the
		// static reference.
		if (myFV != null && myFV.isShown()) {
			windowManager.removeView(myFV);
		}

		createView(context, type ? incoming_number : outgoing_number,
				numberInfo, sLocalName);
	}

	int width;
	int height;

	@SuppressLint({ "ResourceAsColor", "InlinedApi" })
	private void createView(Context context, String sNumber,
			HashMap<String, Object> numInfo, String sLocalName) {
		myFV = new FloatView(context);
		String job = numInfo.get(strJob) == null ? ""
				: numInfo.get(strJob).toString();
		String imageUrl = numInfo.get(strImageUrl) == null ? ""
				: numInfo.get(strImageUrl).toString();
		// A missing id maps to 0. A present value must parse as an integer, or Integer.valueOf
		// throws NumberFormatException.
		int i = numInfo.get(strContactId) == null ? 0 : Integer.valueOf(
				numInfo.get(strContactId).toString()).intValue();
		myFV.setValues(sNumber, job, sLocalName, imageUrl, i);
		myFV.setFloatViewListener(new FloatView.FloatViewListener() {

			@Override
			public void onClose() {
				try {
					if (myFV != null) {
						windowManager.removeView(myFV);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		// The layout params object comes from the application and is modified in place, so every
		// window created shares and rewrites the same instance.
		WindowManager.LayoutParams wmParams = ((MyApplication) context
				.getApplicationContext()).getMywmParams();
		// A system alert window appears over other apps, including the call screen. It is not
		// focusable, so key input keeps going to the window beneath.
		wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		wmParams.alpha = 1f;
		wmParams.width = WindowManager.LayoutParams.FILL_PARENT;
		wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.gravity = Gravity.LEFT | Gravity.TOP;// 调整悬浮窗口至左上角

		WebData tempData = WebData.getInstance();
		SharedPreferences sharedPreferences = tempData.getSharedPreferences();
		// With top-left gravity, the saved x and y are offsets from the top-left corner, both
		// defaulting to 0.
		wmParams.x = sharedPreferences.getInt(Constant.S_FV_X, 0);
		wmParams.y = sharedPreferences.getInt(Constant.S_FV_Y, 0);
		wmParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_NOSENSOR;
		windowManager.addView(myFV, wmParams);

	}

	/**
	 * Task whose background step sleeps for a fixed time, then removes the window on the main
	 * thread if one exists. The inner Thread's run() is called directly, so the sleep happens on
	 * the task's own worker thread.
	 */
	class ShowWindow extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			new Thread() {

				public void run() {
					super.run();
					try {
						Thread.sleep(50000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				};
			}.run();

			return null;

		}

		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try {
				if (myFV != null) {
					windowManager.removeView(myFV);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Auto reply runs only when the IsOpenSmsBack preference is on. A number with no row is
	 * messaged and recorded; a known number is messaged again only after the configured interval.
	 */
	private void AutoSendSmsSetting(String incoming_number) {
		long currentTime = System.currentTimeMillis();
		WebData tempData = WebData.getInstance();
		boolean isAutomaticSms = tempData.getSharedPreferences().getBoolean(
				"IsOpenSmsBack", false);
		if (isAutomaticSms) {
			// 开启自动发短信设置
			// 号码中的单引号需转义后再拼入查询条件
			String escapedNumber = incoming_number.replace("'", "''");
			Cursor curosr = MainDbAdater.getInstance().queryAllData(
					"SmsCallBack", " FPhoneNumber='" + escapedNumber + "'",
					"");
			if (curosr != null) {
				if (curosr.getCount() == 0) {
					// 表示之前没发过
					try {
						sendMsg(incoming_number);
					} catch (Exception e) {
						e.printStackTrace();
					}
					MainDbAdater.getInstance().insertTable(
							"SmsCallBack",
							MainDbAdater.paraInsertComingNumber,
							new String[] { incoming_number,
									currentTime + "" });
				} else {
					// Time of the previous call, taken from the first matching row; it stays 0 if
					// the cursor cannot move there.
					long time = 0;
					if (curosr.moveToFirst()) {
						time = curosr.getLong(curosr
								.getColumnIndex("FNewTime"));
					}

					WebData tempData1 = WebData.getInstance();
					long settingTime = tempData1.getSharedPreferences().getLong(
							"SmsCallBackDays", 1296000000L);
					// Elapsed milliseconds since the stored time are compared to the setting. For
					// example, stored 1000 and now 1296002000 give 1296001000, just over the
					// default, so a message is sent.
					if (currentTime - time > settingTime) {
						try {
							sendMsg(incoming_number);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// The stored time is refreshed on every call from this number, whether or not
					// a message was sent, so the interval counts from the latest call.
					MainDbAdater.getInstance()
							.updateTable(
									"SmsCallBack",
									MainDbAdater.paraUpDateComingTime,
									new String[] { currentTime + "" },
									"FPhoneNumber='" + escapedNumber + "'");

				}
				curosr.close();
			}

		}
	}

	/**
	 * Message text comes from the SmsCallBackContent preference, falling back to the hello string
	 * resource. SIM 1 uses the default SmsManager; SIM 2 uses the second ISms service with the
	 * default SMS subscription id.
	 */
	private void sendMsg(String incomeNumber) {
		SmsManager sms = SmsManager.getDefault();
		WebData tempData = WebData.getInstance();
		String body = tempData.getSharedPreferences().getString(
				"SmsCallBackContent", context.getString(R.string.hello));
		// The sent and delivered PendingIntents both use request code 0 and no flags.
		Intent sentIntent = new Intent("SENT_SMS_ACTION");
		PendingIntent sentPI = PendingIntent.getBroadcast(context, 0,
				sentIntent, 0);
		Intent deliverIntent = new Intent("DELIVERED_SMS_ACTION");
		PendingIntent deliverPI = PendingIntent.getBroadcast(context, 0,
				deliverIntent, 0);
		if (currentPhone == 1) {
			sms.sendTextMessage(incomeNumber, null, body, sentPI, deliverPI);
		} else {
			try {
				isms2.sendTextForSubscriber(SmsManager.getDefaultSmsSubscriptionId(), context.getPackageName(), null, incomeNumber, null, body, sentPI, deliverPI, true, 0L);
			} catch (RemoteException e) {

				e.printStackTrace();
			}

		}
		insertSms(incoming_number, body);
	}

	/**
	 * Records the message in the SMS content provider with type 2, the provider's sent type,
	 * marked unread and timestamped now.
	 */
	private void insertSms(String phoneNumber, String text) {
		ContentValues values = new ContentValues();
		values.put("date", System.currentTimeMillis());
		values.put("read", 0);
		values.put("type", 2);
		values.put("address", phoneNumber);
		values.put("body", text);
		context.getContentResolver().insert(
				Uri.parse("content://sms"),
				values);

	}
}
