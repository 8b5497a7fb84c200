/*
 * Works the system-settings screen through clicks and its dialogs, then checks the values left in
 * WebData's shared preferences, which are the ones other parts of the app read. A second instance
 * of the screen is built to prove the stored values are read back on creation. That instance also
 * clears the notice cache and, with no one logged in, routes the gesture-lock row to the login
 * screen. A cache file is written first so the shown cache size starts above zero.
 */
package com.android.KnowingLife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.KnowingLife.intenet.WebData;
import com.android.KnowingLife.util.CacheFileUtil;
import com.android.KnowingLife_CYKX.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SystemSettingActivityTest {

	/** Switches are stored under the keys the dialer and the phone receiver read, the busy reply takes its text and days, the cache is cleared, and the gesture lock asks for a login. */
	@Test
	public void settingsAreStoredWhereTheirJobsReadThem() throws Exception {
		// A file under the app's notice folder, so the cache figure on the screen is not 0.00 and
		// clearing it has something to delete.
		String cached = "/sdcard/Android/data/com.android.KnowingLife/notice/SystemSettingActivityTest.cache";
		CacheFileUtil.saveFile("通知缓存", cached);
		SystemSettingActivity screen = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
		SharedPreferences sp = WebData.getSharedPreferences();
		// Incoming-call display is checked before any click, so it is on by default.
		assertTrue(((CheckBox) screen.findViewById(R.id.settingCheBox_coming)).isChecked());
		assertFalse(text(screen, R.id.tv_notice_cache).startsWith("0.00"));

		screen.findViewById(R.id.setting_coming_show).performClick();
		screen.findViewById(R.id.setting_relative_tone).performClick();
		// Each getBoolean default is the opposite of the expected value, so each assertion passes
		// only if the click actually wrote the key.
		assertFalse(sp.getBoolean("IsOpenIncomingShowV2", true));
		assertTrue(sp.getBoolean("DialToneV2", false));

		screen.findViewById(R.id.setting_sms_back).performClick();
		assertTrue(sp.getBoolean("IsOpenSmsBack", false));
		// Turning on the busy reply opens a dialog prefilled with the busy_wait text and a 15-day
		// interval.
		AlertDialog reply = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(screen.getString(R.string.busy_wait), text(reply, R.id.et_sms_back_content));
		assertEquals("15", text(reply, R.id.et_sms_back_days));
		((EditText) reply.findViewById(R.id.et_sms_back_content)).setText("开会中，稍后回电");
		((EditText) reply.findViewById(R.id.et_sms_back_days)).setText("3");
		reply.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StartPath.waitFor(() -> true, 0);
		assertEquals("开会中，稍后回电", sp.getString("SmsCallBackContent", ""));
		// Days are stored as milliseconds: 3 × 24 × 3600 × 1000 = 259,200,000.
		assertEquals(3 * 24 * 3600 * 1000L, sp.getLong("SmsCallBackDays", 0));

		// a new screen shows what was stored
		SystemSettingActivity again = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
		// The fresh screen's checkboxes mirror the three stored switches: incoming display off,
		// dial tone on, busy reply on.
		assertFalse(((CheckBox) again.findViewById(R.id.settingCheBox_coming)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.settingCheBox_Tone)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.settingCheBox_sms_back)).isChecked());

		again.findViewById(R.id.setting_clear_notice).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StartPath.waitFor(() -> true, 0);
		// Confirming the dialog deletes the cached file.
		assertFalse(new File(cached).exists());
		// The shown size must equal the whole app folder's size after the deletion, formatted by
		// the same CacheFileUtil helpers the screen uses.
		assertEquals(CacheFileUtil.setFileSize(CacheFileUtil.getFolderSize(new File("/sdcard/Android/data/com.android.KnowingLife/"))),
				text(again, R.id.tv_notice_cache));

		// logged out, the gesture lock offers the login screen
		again.findViewById(R.id.nine_point_set).performClick();
		AlertDialog login = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// With no login, the gesture-lock row shows the login prompt instead of the lock setup.
		assertEquals(again.getString(R.string.string_login_prompt), shadowOf(login).getMessage().toString());
		login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StartPath.waitFor(() -> true, 0);
		// The dialog's positive button starts LoginRegActivity, read from the shadow's record of
		// started intents.
		Intent next = shadowOf(again).getNextStartedActivity();
		assertEquals(LoginRegActivity.class.getName(), next.getComponent().getClassName());
	}

	/**
	 * Two overloads because Activity and AlertDialog share no common type that declares
	 * findViewById.
	 */
	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(AlertDialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}
}
