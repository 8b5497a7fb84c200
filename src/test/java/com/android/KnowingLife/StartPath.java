package com.android.KnowingLife;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.KnowingLife.Task.CopyDataBaseTask;
import com.android.KnowingLife.Task.PostUserLoginTask;
import com.android.KnowingLife.Task.Recorder;
import com.android.KnowingLife.interfaces.TaskStartAndEnd;
import com.android.KnowingLife_CYKX.R;
import com.baidu.mapapi.BMapManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The host's part of the start: Android starts the app by creating MyApplication (Robolectric does
 * that from the manifest) and launching WelcomeActivity; the activities each screen starts are
 * launched here from their intents, and a tab's activity from the TabHost's intent, as Android
 * would. Used by the start runner (AppStart) and the tests.
 */
public class StartPath {

	/** Points the app at the stand-in web service, through the setting WebData reads. */
	public static void useService(String url) {
		app().getSharedPreferences("StoreVersion", Context.MODE_PRIVATE).edit()
				.putString("serviceURL", url).commit();
	}

	/**
	 * Gives the phone a GPS position and the address Android's Geocoder finds for it, as a device
	 * would have them; the app reads them through the Baidu stand-in.
	 */
	public static void giveLocation(double latitude, double longitude, String province, String city, String county)
			throws Exception {
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(latitude);
		here.setLongitude(longitude);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		Address address = new Address(Locale.CHINA);
		address.setAdminArea(province);
		address.setLocality(city);
		address.setSubLocality(county);
		address.setAddressLine(0, province + city + county);
		Method getGeocoder = BMapManager.class.getDeclaredMethod("getGeocoder");
		getGeocoder.setAccessible(true);
		shadowOf((Geocoder) getGeocoder.invoke(((MyApplication) app()).mBMapMan)).setFromLocation(Arrays.asList(address));
	}

	/** Logs in as the login screen does, through the app's own login task, and checks that it worked. */
	public static void login(String user, String password) {
		final Recorder<Integer> login = new Recorder<Integer>();
		new PostUserLoginTask(login).execute(user, password);
		if (!waitFor(() -> "success".equals(login.outcome), 20000))
			throw new AssertionError("login failed: " + login.outcome + " " + login.value);
	}

	/** Copies the shipped databases (tel.db, area.db) as the splash screen does. */
	public static void copyDatabases() {
		final boolean[] copied = { false };
		new CopyDataBaseTask(app(), new TaskStartAndEnd<Object>() {
			public void onStart() {
			}

			public void onEnd(Object o) {
				copied[0] = true;
			}
		}).execute();
		if (!waitFor(() -> copied[0], 20000))
			throw new IllegalStateException("the databases were not copied");
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper and lets background work finish, until the test holds or time runs out. */
	public static boolean waitFor(Check check, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (check.holds())
				return true;
			if (System.currentTimeMillis() > end)
				return false;
			Thread.yield();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	public interface Check {
		boolean holds();
	}

	/**
	 * Launches the launcher activity and follows the activities it starts until one of the given
	 * class is reached; returns it (null on time-out). Each screen passed is added to seen.
	 */
	public static Activity launchUntil(Class<? extends Activity> target, List<Activity> seen, long timeoutMs) {
		Activity current = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		seen.add(current);
		long end = System.currentTimeMillis() + timeoutMs;
		while (!target.isInstance(current)) {
			final Intent[] next = new Intent[1];
			boolean started = waitFor(new Check() {
				public boolean holds() {
					next[0] = shadowOf(app()).getNextStartedActivity();
					return next[0] != null;
				}
			}, Math.max(0, end - System.currentTimeMillis()));
			if (!started)
				return null;
			current = start(next[0]);
			seen.add(current);
			// the feature intro waits for its last page's button, as a user would tap it
			if (current instanceof ShowFunctionViewFlipperActivity)
				current.findViewById(R.id.btn_start_use).performClick();
		}
		return current;
	}

	/** Starts the activity an intent names, as Android would. */
	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) {
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Launches the activity of the TabHost's current tab from its intent. */
	public static Activity startCurrentTab(Activity host) {
		TabHost tabHost = (TabHost) host.findViewById(R.id.tabhost);
		return start(shadowOf(shadowOf(tabHost).getCurrentTabSpec()).getContentAsIntent());
	}

	/** What a screen shows: its class and its visible texts, and the text of each web page it shows. */
	public static String screen(Activity activity) {
		List<String> texts = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), texts);
		return activity.getClass().getSimpleName() + ": " + texts;
	}

	/** A web page's address and text, fetched as a device's WebView would (Robolectric's loads nothing). */
	private static String page(String url) {
		try (InputStream in = new URL(url).openStream()) {
			return url + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8)
					.replaceAll("(?s)<head>.*</head>|<[^>]*>", " ").replaceAll("\\s+", " ").trim();
		} catch (IOException e) {
			return url + " " + e;
		}
	}

	private static void collect(View v, List<String> texts) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof WebView && String.valueOf(((WebView) v).getUrl()).startsWith("http"))
			texts.add(page(((WebView) v).getUrl()));
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.toString().trim().length() > 0)
				texts.add(t.toString().trim());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++)
				collect(g.getChildAt(i), texts);
		}
	}
}
