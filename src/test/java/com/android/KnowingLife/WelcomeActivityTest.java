/*
 * Follows the splash screen over three launches against a local WebServiceStub server. The first
 * launch has no stored ad. It fetches one, saving its notice ID and image URL in the StoreVersion
 * preferences, and opens the main frame. The second launch shows the saved image, and a tap on it
 * opens that notice instead of the main frame. The third launch is torn down at once and must open
 * nothing within six seconds.
 */
package com.android.KnowingLife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.android.KnowingLife.util.Constant;
import com.android.KnowingLife_CYKX.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stub.service.WebServiceStub;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	/** The splash fetches the region's welcome ad for the next start; the next start shows it, and a tap opens its notice instead of the main frame; leaving the splash opens nothing. */
	@Test
	public void welcomeAdIsFetchedShownAndOpensItsNotice() throws Exception {
		WebServiceStub server = WebServiceStub.start(0);
		try {
			StartPath.useService(server.url());
			final SharedPreferences sp = StartPath.app().getSharedPreferences("StoreVersion", 0);
			sp.edit().putBoolean("IsShowVersionUpdate95", false).commit();

			final WelcomeActivity first = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
			// Both the finish and the saved notice ID must happen, and the fetch may end after the
			// splash finishes, so both are polled together.
			assertTrue(StartPath.waitFor(() -> first.isFinishing() && !sp.getString(Constant.S_WELCOME_NID, "").equals(""), 20000));
			assertEquals("a0000000-0000-4000-8000-000000000012", sp.getString(Constant.S_WELCOME_NID, ""));
			assertTrue(sp.getString(Constant.S_WELCOME_IMAGE, "").matches("http://.*/files/ad_welcome.png"));
			// With no ad stored yet, the first splash goes to the main frame.
			assertEquals(AllGroupActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

			final WelcomeActivity second = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
			final ImageView ad = (ImageView) second.findViewById(R.id.iv_welcome);
			// The image arrives asynchronously, so the test waits until the view holds a bitmap.
			assertTrue(StartPath.waitFor(() -> ad.getDrawable() instanceof BitmapDrawable, 20000));
			ad.performClick();
			Intent notice = shadowOf(second).getNextStartedActivity();
			assertEquals(NoticeDetailActivity.class.getName(), notice.getComponent().getClassName());
			// The notice intent carries the stored notice ID, and 0 as its source extra.
			assertEquals("a0000000-0000-4000-8000-000000000012", notice.getStringExtra("id"));
			assertEquals(0, notice.getIntExtra(Constant.S_NOTICE_DETAIL_FROM, -1));
			assertTrue(StartPath.waitFor(() -> second.isFinishing(), 20000));
			// The notice intent was already taken at the tap, so null here means the splash
			// started nothing more, such as the main frame.
			assertNull(shadowOf(second).getNextStartedActivity());

			// Left before its delay ends, the splash opens no main frame.
			final ActivityController<WelcomeActivity> third = Robolectric.buildActivity(WelcomeActivity.class).setup();
			third.pause().stop().destroy();
			// waitFor reports false when the check never holds in time, so this asserts that no
			// screen starts during six seconds after the destroy.
			assertFalse(StartPath.waitFor(() -> shadowOf(third.get()).getNextStartedActivity() != null, 6000));
		} finally {
			server.stop();
		}
	}
}
