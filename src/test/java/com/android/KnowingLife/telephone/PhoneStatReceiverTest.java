package com.android.KnowingLife.telephone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.KnowingLife.PhoneProviders;
import com.android.KnowingLife.SiteContactsMainActivity;
import com.android.KnowingLife.StartPath;
import com.android.KnowingLife.intenet.WebData;
import com.android.KnowingLife_CYKX.R;
import com.android.internal.telephony.ITelephony;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

/** The phone-state broadcasts as the system sends them, with the phone service answering the call state. */
@RunWith(RobolectricTestRunner.class)
public class PhoneStatReceiverTest {

	private static final int[] callState = { TelephonyManager.CALL_STATE_IDLE };
	private SharedPreferences sp;

	/** Caller ID: a ringing call shows the number and its region from tel.db, idle takes it away; a call to a member dialled from the site book shows the details saved for it; the switch turns it off; with 本地优先 a number only a site knows shows the site's details. */
	@Test
	public void callsShowTheNumberWithItsRegionOrTheSavedMember() {
		phone(TelephonyManager.CALL_STATE_RINGING, "13905710000");
		List<View> shown = overlays();
		assertEquals(1, shown.size());
		assertEquals("13905710000", text(shown.get(0), R.id.tv_num));
		assertEquals("浙江 杭州", text(shown.get(0), R.id.tv_area));
		phone(TelephonyManager.CALL_STATE_IDLE, null);
		assertEquals(0, overlays().size());

		// as MemberDetailActivity saves a member, number as in the site book, before dialling it
		sp.edit().putString("out_number", "0592-1234567").putString("out_name", "李四").putString("out_company", "厦门港务")
				.putString("out_job", "调度").commit();
		StartPath.app().sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "0592-1234567"));
		StartPath.waitFor(() -> true, 0);
		phone(TelephonyManager.CALL_STATE_OFFHOOK, null);
		shown = overlays();
		assertEquals(1, shown.size());
		assertEquals("李四 厦门港务 调度", text(shown.get(0), R.id.tv_job));
		assertEquals("福建 厦门", text(shown.get(0), R.id.tv_area));
		assertEquals("", sp.getString("out_number", null));
		phone(TelephonyManager.CALL_STATE_IDLE, null);

		sp.edit().putBoolean("IsOpenIncomingShowV2", false).commit();
		phone(TelephonyManager.CALL_STATE_RINGING, "13905710000");
		assertEquals(0, overlays().size());
		phone(TelephonyManager.CALL_STATE_IDLE, null);

		// 本地优先 on: a number only a site knows (the built-in site's bank, copied as the site book opens) shows its job
		sp.edit().putBoolean("IsOpenIncomingShowV2", true).putBoolean("IsLocalPriorityV2", true).commit();
		final TabHost book = (TabHost) StartPath.start(new Intent(StartPath.app(), SiteContactsMainActivity.class)).findViewById(R.id.tabhost);
		assertTrue(StartPath.waitFor(() -> book.getCurrentTab() == 1, 20000));
		phone(TelephonyManager.CALL_STATE_RINGING, "95588");
		shown = overlays();
		assertEquals("工商银行客服 中国工商银行 ", text(shown.get(shown.size() - 1), R.id.tv_job));
	}

	@Before
	public void setUp() {
		sp = setUpPhone();
	}

	/** tel.db as the splash screen copies it, the device's contacts, the phone service; returns the app's settings. */
	static SharedPreferences setUpPhone() {
		StartPath.copyDatabases();
		PhoneProviders.install();
		ITelephony phone = (ITelephony) Proxy.newProxyInstance(ITelephony.class.getClassLoader(),
				new Class<?>[] { ITelephony.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) {
						if (m.getName().equals("getCallState"))
							return callState[0];
						Class<?> r = m.getReturnType();
						return r == boolean.class ? Boolean.TRUE : r == int.class ? 0 : null;
					}
				});
		ShadowServiceManager.addBinderService("phone", ITelephony.class, phone);
		return WebData.getSharedPreferences();
	}

	/** The broadcast the system sends on a change of call state. */
	static void phone(int state, String number) {
		callState[0] = state;
		Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		if (number != null)
			intent.putExtra("incoming_number", number);
		StartPath.app().sendBroadcast(intent);
		StartPath.waitFor(() -> true, 0);
	}

	private static List<View> overlays() {
		WindowManager wm = (WindowManager) StartPath.app().getSystemService(Context.WINDOW_SERVICE);
		return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
