package com.android.KnowingLife.PushNotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.android.KnowingLife.StartPath;
import com.android.KnowingLife_CYKX.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import stub.xmpp.XmppServerStub;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/**
	 * A logged-in user's push service receives a message, shows it and acknowledges it; a line
	 * switch (type "0") restarts it on the fixed host and the new port, where it logs in and shows
	 * what is pushed; logged out, it only acknowledges.
	 */
	@Test
	public void pushedMessageIsShownWhileLoggedInAndAlwaysAcknowledged() throws Exception {
		XmppServerStub server = XmppServerStub.start(0);
		XmppServerStub line = XmppServerStub.start(0);
		final Application app = StartPath.app();
		app.getSharedPreferences("client_preferences", Context.MODE_PRIVATE).edit().putInt("FIRST_LOGIN", 1)
				.putString("XMPP_HOSTV1", "127.0.0.1").putInt("XMPP_PORTV1", server.port()).commit();
		app.getSharedPreferences("StoreVersion", Context.MODE_PRIVATE).edit().putString("userId", "u-1")
				.putString("UserPasswordV2", "secret").commit();
		ServiceNotificationManager manager = new ServiceNotificationManager(app);
		manager.setNotificationIcon(R.drawable.iconsmall);
		manager.startService();
		Intent started = shadowOf(app).getNextStartedService();
		ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class, started)
				.create().startCommand(0, 1);
		try {
			assertTrue(server.awaitUser("u-1", 20000));
			final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
			assertTrue(server.push("u-1", "会议改到三点"));
			assertTrue(StartPath.waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1, 20000));
			assertEquals("会议改到三点", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText());
			assertTrue(server.awaitAcks(1, 20000));

			assertTrue(server.push("u-1", "www.xmpp-server.example:" + line.port(), "0"));
			// the service asks to be stopped and started again, and Android does that
			assertTrue(StartPath.waitFor(() -> shadowOf(app).peekNextStartedService() != null, 20000));
			assertEquals(NotificationService.class.getName(), app.getPackageManager()
					.resolveService(shadowOf(app).getNextStoppedService(), 0).serviceInfo.name);
			service.destroy();
			service = Robolectric.buildService(NotificationService.class, shadowOf(app).getNextStartedService()).create()
					.startCommand(0, 1);
			assertTrue(line.awaitUser("u-1", 20000));
			assertTrue(line.push("u-1", "已换到新线路"));
			assertTrue(StartPath.waitFor(() -> "已换到新线路".equals(
					shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText()), 20000));
			assertTrue(line.awaitAcks(1, 20000));

			app.getSharedPreferences("StoreVersion", Context.MODE_PRIVATE).edit().putString("UserPasswordV2", "").commit();
			assertTrue(line.push("u-1", "第二条"));
			assertTrue(line.awaitAcks(2, 20000));
			// the listener broadcasts before it acknowledges: what was sent is on the looper now
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("已换到新线路", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText());
		} finally {
			service.destroy();
			line.stop();
			server.stop();
		}
	}
}
