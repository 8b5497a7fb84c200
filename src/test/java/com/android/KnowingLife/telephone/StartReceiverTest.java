/*
 * Checks the app's boot receiver under Robolectric: a traffic total is stored first, the
 * boot-completed broadcast is sent through the app, and the test then expects the push
 * NotificationService to be started and the stored total to be back at zero.
 */
package com.android.KnowingLife.telephone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

import com.android.KnowingLife.StartPath;
import com.android.KnowingLife.PushNotification.NotificationService;
import com.android.KnowingLife.intenet.WebData;
import com.android.KnowingLife.util.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartReceiverTest {

	/** After the device boots, the push service starts again and the traffic baseline starts over. */
	@Test
	public void bootStartsThePushServiceAndResetsTheTrafficBaseline() {
		SharedPreferences sp = WebData.getSharedPreferences();
		sp.edit().putLong(Constant.S_TRAFFIC_TOTAL, 123456L).commit();
		// With no service started beforehand, the next started service read after the broadcast
		// can only be the one the broadcast caused.
		assertNull(shadowOf(StartPath.app()).getNextStartedService());

		StartPath.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		StartPath.waitFor(() -> true, 0);

		Intent started = shadowOf(StartPath.app()).getNextStartedService();
		assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());
		// The default of -1 tells a missing key apart from a reset one, so only a stored 0 passes.
		assertEquals(0L, sp.getLong(Constant.S_TRAFFIC_TOTAL, -1));
	}
}
