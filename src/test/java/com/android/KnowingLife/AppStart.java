package com.android.KnowingLife;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.android.KnowingLife.PushNotification.NotificationService;
import com.android.KnowingLife.util.UserUtil;
import com.android.KnowingLife_CYKX.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stub.service.WebServiceStub;
import stub.xmpp.XmppServerStub;

/**
 * The start runner (the host's part, not a test): starts the stand-in web service and push server
 * on free loopback ports and points the app at them through its settings, then starts the app
 * from its launcher and prints what each screen shows, up to the main frame and the tab it opens
 * on; logs in as a user would, starts the app again logged in (its push service connects and
 * shows a pushed message) and prints each tab and the notice screen.
 * Run with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		WebServiceStub server = WebServiceStub.start(0);
		XmppServerStub push = XmppServerStub.start(0);
		try {
			System.out.println("web service stand-in at " + server.url() + ", push server on port " + push.port());
			StartPath.useService(server.url());
			StartPath.app().getSharedPreferences("client_preferences", Context.MODE_PRIVATE).edit()
					.putInt("FIRST_LOGIN", 1).putString("XMPP_HOSTV1", "127.0.0.1")
					.putInt("XMPP_PORTV1", push.port()).commit();

			StartPath.giveLocation(22.53, 113.93, "广东省", "深圳市", "南山区");

			System.out.println("== first start");
			Activity main = launch();
			final SharedPreferences sp = StartPath.app().getSharedPreferences("StoreVersion", Context.MODE_PRIVATE);
			StartPath.waitFor(() -> sp.contains("detailAddress"), 10000);
			System.out.println("location: " + sp.getString("current_province", "") + " " + sp.getString("current_city", "")
					+ " " + sp.getString("current_county", "") + ", " + sp.getString("detailAddress", ""));
			System.out.println(StartPath.screen(StartPath.startCurrentTab(main)));

			System.out.println("== log in as zhangsan");
			final Activity login = StartPath.start(new Intent(StartPath.app(), LoginRegActivity.class));
			((EditText) login.findViewById(R.id.et_username)).setText("zhangsan");
			((EditText) login.findViewById(R.id.et_password)).setText("123456");
			login.findViewById(R.id.btn_login).performClick();
			StartPath.waitFor(() -> login.isFinishing(), 60000);
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());

			System.out.println("== second start, logged in");
			StartPath.app().onCreate();
			Intent service;
			while ((service = shadowOf(StartPath.app()).getNextStartedService()) != null
					&& !service.getComponent().getClassName().equals(NotificationService.class.getName()))
				;
			Robolectric.buildService(NotificationService.class, service).create().startCommand(0, 1);
			if (push.awaitUser(UserUtil.getFUID(), 30000) && push.push(UserUtil.getFUID(), "欢迎回来")) {
				final NotificationManager nm = (NotificationManager) StartPath.app().getSystemService(Context.NOTIFICATION_SERVICE);
				StartPath.waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty(), 30000);
				for (Notification n : shadowOf(nm).getAllNotifications())
					System.out.println("notification: " + shadowOf(n).getContentTitle() + " / " + shadowOf(n).getContentText());
			}
			main = launch();
			int[] tabs = { R.id.rb_site, R.id.rb_contact, R.id.rb_fuction };
			for (int tab : tabs) {
				main.findViewById(tab).performClick();
				System.out.println(StartPath.screen(StartPath.startCurrentTab(main)));
			}
			main.findViewById(R.id.btn_notice).performClick();
			// logged in, the first visit asks whether to open the local notice platform
			Dialog ask = ShadowDialog.getLatestDialog();
			if (ask != null && ask.isShowing())
				ask.findViewById(R.id.btOK).performClick();
			System.out.println(StartPath.screen(StartPath.start(shadowOf(main).getNextStartedActivity())));
		} finally {
			push.stop();
			server.stop();
		}
	}

	private static Activity launch() {
		List<Activity> seen = new ArrayList<Activity>();
		Activity main = StartPath.launchUntil(AllGroupActivity.class, seen, 60000);
		for (Activity a : seen)
			System.out.println(StartPath.screen(a));
		if (main == null)
			throw new IllegalStateException("the main frame was not reached");
		return main;
	}
}
