/*
 * Checks the busy auto-reply through simulated phone-state changes: a ring from a number with the
 * reply switched on sends the stored text by SMS. The time of the last reply is kept per number in
 * the SmsCallBack table, and the next reply waits for SmsCallBackDays to pass. The test backdates
 * that time by one hour and sets the interval to 0 to show both sides of the check. Each ring is
 * followed by an idle state, so the next ring is seen as a new call.
 */
package com.android.KnowingLife.telephone;

import static com.android.KnowingLife.telephone.PhoneStatReceiverTest.phone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.android.KnowingLife.db.MainDbAdater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;

@RunWith(RobolectricTestRunner.class)
public class BusyReplyTest {

	/** Busy auto-reply: the first ring of a number gets the reply text; it repeats only after the set interval (15 days unless set). */
	@Test
	public void busyReplyGoesOncePerInterval() {
		SharedPreferences sp = PhoneStatReceiverTest.setUpPhone();
		// Incoming-call display is turned off so that only the busy reply reacts to the ring.
		sp.edit().putBoolean("IsOpenIncomingShowV2", false).putBoolean("IsOpenSmsBack", true)
				.putString("SmsCallBackContent", "开会中，稍后回电").commit();
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		phone(TelephonyManager.CALL_STATE_RINGING, "13800138000");
		assertEquals("13800138000", sms.getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("开会中，稍后回电", sms.getLastSentTextMessageParams().getText());
		phone(TelephonyManager.CALL_STATE_IDLE, null);

		// the same number rings again an hour later
		sms.clearLastSentTextMessageParams();
		// Moves the stored reply time back by 3,600,000 ms, which is one hour and well inside the
		// default 15 days.
		MainDbAdater.getInstance().updateTable("SmsCallBack", MainDbAdater.paraUpDateComingTime,
				new String[] { (System.currentTimeMillis() - 3600000) + "" }, "FPhoneNumber='13800138000'");
		phone(TelephonyManager.CALL_STATE_RINGING, "13800138000");
		assertNull(sms.getLastSentTextMessageParams());
		phone(TelephonyManager.CALL_STATE_IDLE, null);

		// With an interval of 0, a reply an hour old is already due, so the same number gets the
		// reply again.
		sp.edit().putLong("SmsCallBackDays", 0).commit();
		phone(TelephonyManager.CALL_STATE_RINGING, "13800138000");
		assertEquals("13800138000", sms.getLastSentTextMessageParams().getDestinationAddress());
	}
}
