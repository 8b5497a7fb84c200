/*
 * Checks the version prompt that AllGroupActivity shows when it is entered, with the installed
 * version code changed through Robolectric's package manager. At version 95 the dialog only warns,
 * can be cancelled, and its positive button downloads the package to storage and starts an install
 * intent for that file. At version 90 the dialog cannot be cancelled, and its negative button
 * finishes the main frame. Both checks use the same local WebServiceStub server and preferences.
 */
package com.android.KnowingLife;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.android.KnowingLife_CYKX.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import stub.service.WebServiceStub;

@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {

	/**
	 * The check on entering the main frame: a version near its stop date is warned, and taking the
	 * update downloads the stand-in's package and hands the file to the installer; a stopped one can
	 * only update or quit.
	 */
	@Test
	public void olderVersionsAreWarnedOrStopped() throws Exception {
		WebServiceStub server = WebServiceStub.start(0);
		try {
			StartPath.useService(server.url());
			SharedPreferences sp = StartPath.app().getSharedPreferences("StoreVersion", 0);
			sp.edit().putString("create_shortcut", "created").commit();
			new File("/sdcard").mkdir(); // the phone's storage, where the package is written

			checkAs(95);
			AlertDialog warn = ShadowAlertDialog.getLatestAlertDialog();
			// Showing the prompt stores the newest version code the server reports.
			assertEquals(100, sp.getInt("NewVersionV2", 0));
			assertTrue(message(warn).contains("将于2030-12-31 00:00:00停止使用，请尽快升级到最新版本1.0.0"));
			assertTrue(shadowOf(warn).isCancelable());
			assertEquals(warn.getContext().getString(R.string.say_it_later),
					warn.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
			warn.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			final Intent[] install = new Intent[1];
			// The download runs before the installer starts, so the test polls up to 20 seconds
			// for the next started activity.
			assertTrue(StartPath.waitFor(() -> (install[0] = shadowOf(StartPath.app()).getNextStartedActivity()) != null, 20000));
			assertEquals(Intent.ACTION_VIEW, install[0].getAction());
			assertEquals("application/vnd.android.package-archive", install[0].getType());
			// The package bytes are fetched again from the download path of the same server, to
			// compare with the file written on the device.
			byte[] served = new URL(server.url().replace(WebServiceStub.SERVICE_PATH, WebServiceStub.DOWNLOAD_PATH)).openStream()
					.readAllBytes();
			// The install intent's data path names the downloaded file, whose contents must match
			// the served bytes exactly.
			assertArrayEquals(served, Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));

			AllGroupActivity host = checkAs(90);
			AlertDialog stop = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(message(stop).contains("已于2024-06-30 00:00:00停止使用，请马上升级到最新版本1.0.0"));
			assertFalse(shadowOf(stop).isCancelable());
			// On the non-cancellable dialog the negative button quits: the host is finishing
			// afterwards.
			stop.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			StartPath.waitFor(() -> true, 0);
			assertTrue(host.isFinishing());
		} finally {
			server.stop();
		}
	}

	/**
	 * Sets the installed versionCode before the activity is built, because the check reads it when
	 * the activity starts.
	 */
	private static AllGroupActivity checkAs(int installedVersion) {
		shadowOf(StartPath.app().getPackageManager()).getInternalMutablePackageInfo(StartPath.app().getPackageName()).versionCode = installedVersion;
		// The previous dialog is kept so the wait below ends only when a different dialog instance
		// appears, not on one left by the earlier call.
		final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		AllGroupActivity host = Robolectric.buildActivity(AllGroupActivity.class, new Intent(StartPath.app(), AllGroupActivity.class))
				.setup().get();
		assertTrue(StartPath.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before, 20000));
		// Both dialogs carry the same title: the software_update string followed by the newest
		// version name.
		assertEquals(host.getString(R.string.software_update) + "1.0.0",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		return host;
	}

	/**
	 * The message is read from the dialog's own tv_msg view.
	 */
	private static String message(AlertDialog dialog) {
		return ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString();
	}
}
