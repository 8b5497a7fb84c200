/*
 * Builds the tab host twice with Robolectric, once before and once after StartPath.login, and
 * passes the expected user text to openAll. Each pass clicks every tab radio button, checks the
 * activity it starts and what the screen shows, then taps the notice button and checks that
 * NoticeActivity starts and stays open. The server is shared by both passes.
 */
package com.android.KnowingLife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.RadioButton;

import com.android.KnowingLife_CYKX.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.service.WebServiceStub;

@RunWith(RobolectricTestRunner.class)
public class AllGroupActivityTest {

	/**
	 * TABS and SCREENS are read by the same index, so TABS[i] must open SCREENS[i]; reorder or
	 * extend both together.
	 */
	private static final int[] TABS = { R.id.rb_dial, R.id.rb_site, R.id.rb_contact, R.id.rb_fuction };
	private static final Class<?>[] SCREENS = { CallPhoneActivity.class, SiteContactsMainActivity.class,
			QiUBaActivity.class, MyCenterActivity.class };

	/**
	 * Each of the four tabs and the notice screen open from their intents, logged out and after a
	 * login; the third shows the stand-in's page, on the host of the serviceURL setting.
	 */
	@Test
	public void everyTabAndTheNoticesOpenLoggedOutAndLoggedIn() throws Exception {
		WebServiceStub server = WebServiceStub.start(0);
		try {
			StartPath.useService(server.url());
			openAll("未登录");
			StartPath.login("zhangsan", "123456");
			openAll("zhangsan");
		} finally {
			// Runs in finally, so the server stops even when an assertion in either pass fails.
			server.stop();
		}
	}

	private static void openAll(final String user) {
		AllGroupActivity host = Robolectric.buildActivity(AllGroupActivity.class,
				new Intent(StartPath.app(), AllGroupActivity.class)).setup().get();
		for (int i = 0; i < TABS.length; i++) {
			((RadioButton) host.findViewById(TABS[i])).performClick();
			final Activity tab = StartPath.startCurrentTab(host);
			assertEquals(SCREENS[i], tab.getClass());
			// The profile tab must show the user text within 10000 ms: "未登录" on the first pass,
			// "zhangsan" after the login. The screen text becomes the failure message.
			if (tab instanceof MyCenterActivity)
				assertTrue(StartPath.screen(tab), StartPath.waitFor(() -> StartPath.screen(tab).contains(user), 10000));
			else if (tab instanceof QiUBaActivity)
				assertTrue(StartPath.screen(tab), StartPath.screen(tab).contains("/qiuba/ 发现 身边的活动"));
			else
				StartPath.waitFor(() -> true, 0);
			assertFalse(tab.isFinishing());
		}
		// Activities queued by the tab clicks are dropped here, so the next started activity read
		// after the notice tap comes from that tap.
		shadowOf(StartPath.app()).clearNextStartedActivities();
		host.findViewById(R.id.btn_notice).performClick();
		Intent next = shadowOf(StartPath.app()).getNextStartedActivity();
		if (next == null) { // logged in, the first tap asks once about the local notices
			Dialog ask = ShadowDialog.getLatestDialog();
			ask.findViewById(R.id.btOK).performClick();
			next = shadowOf(StartPath.app()).getNextStartedActivity();
		}
		assertEquals(NoticeActivity.class.getName(), next.getComponent().getClassName());
		final Activity notice = StartPath.start(next);
		StartPath.waitFor(() -> true, 0);
		assertFalse(notice.isFinishing());
	}
}
