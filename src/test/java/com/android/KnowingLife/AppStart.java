package com.android.KnowingLife;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stub.service.WebServiceStub;

/**
 * The start runner (the host's part, not a test): starts the stand-in web service on a free
 * loopback port, points the app at it, then starts the app from its launcher and prints what each
 * screen shows, up to the main frame and the tab it opens on.
 * Run with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		WebServiceStub server = WebServiceStub.start(0);
		try {
			System.out.println("web service stand-in at " + server.url());
			StartPath.useService(server.url());
			List<Activity> seen = new ArrayList<Activity>();
			Activity main = StartPath.launchUntil(AllGroupActivity.class, seen, 60000);
			for (Activity a : seen)
				System.out.println(StartPath.screen(a));
			if (main == null)
				throw new IllegalStateException("the main frame was not reached");
			System.out.println(StartPath.screen(StartPath.startCurrentTab(main)));
		} finally {
			server.stop();
		}
	}
}
