/*
 * Drives the app from a cold launch to the main frame twice, against a local WebServiceStub server
 * and a fixed device location. The first launch must pass through the intro flipper and store the
 * reverse-geocoded address in the StoreVersion preferences. The second launch shares those
 * preferences and must go straight from splash to main frame. The server is stopped in finally, so
 * a failed assertion does not leave it running.
 */
package com.android.KnowingLife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stub.service.WebServiceStub;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** First run: splash, intro, main frame, with the location reverse geocoded; a second run skips the intro. */
	@Test
	public void firstRunShowsTheIntroAndTheSecondSkipsIt() throws Exception {
		WebServiceStub server = WebServiceStub.start(0);
		try {
			StartPath.useService(server.url());
			MyApplication app = (MyApplication) StartPath.app();
			StartPath.giveLocation(30.25, 120.17, "浙江省", "杭州市", "西湖区");

			// launchUntil appends each screen it starts here, in order, so index 0 is the splash
			// and index 1 is the screen after it.
			List<Activity> seen = new ArrayList<Activity>();
			assertNotNull(StartPath.launchUntil(AllGroupActivity.class, seen, 30000));
			assertTrue(seen.get(1) instanceof ShowFunctionViewFlipperActivity);
			final SharedPreferences sp = app.getSharedPreferences("StoreVersion", Context.MODE_PRIVATE);
			// The address is written some time after the main frame is reached, so the test polls
			// for detailAddress for up to 10 seconds before reading the other keys.
			assertTrue(StartPath.waitFor(new StartPath.Check() {
				public boolean holds() {
					return sp.contains("detailAddress");
				}
			}, 10000));
			assertEquals("杭州市", sp.getString("current_city", ""));
			assertEquals("西湖区", sp.getString("current_county", ""));
			assertEquals("浙江省", sp.getString("current_province", ""));
			// Latitude is stored as an int in millionths of a degree: 30.25 × 1,000,000 =
			// 30,250,000.
			assertEquals(30250000, sp.getInt("posiY", 0));

			// The list is reused for the second launch, so it must be emptied or the size check
			// below would count the first run's screens.
			seen.clear();
			assertNotNull(StartPath.launchUntil(AllGroupActivity.class, seen, 30000));
			// Exactly two screens, splash and main frame, is what proves the intro was skipped.
			assertEquals(2, seen.size());
			assertFalse(seen.get(1) instanceof ShowFunctionViewFlipperActivity);
		} finally {
			server.stop();
		}
	}
}
