/*
 * Backs up and restores the phone book through PhoneSynActivity, with PhoneProviders as the device
 * contacts and WebServiceStub as the service. Two contacts are seeded, and the screen is reached
 * through the local contacts of SiteContactsMainActivity. The contacts are uploaded, a third is
 * added, and a download replaces the phone book with the two backed up. Last, every raw contact is
 * deleted and an upload finds nothing to send. confirm presses OK on the latest dialog, and rows
 * lists the provider's rows by name and number.
 */
package com.android.KnowingLife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.RawContacts;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.KnowingLife_CYKX.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stub.service.WebServiceStub;

@RunWith(RobolectricTestRunner.class)
public class PhoneSynActivityTest {

	/** Opened from the local contacts, backing up sends the phone's contacts to the service; restoring replaces the phone's contacts, numbers and e-mails, with the backup; an empty phone book has nothing to back up. */
	@Test
	public void backupThenRestoreBringsTheContactsBack() throws Exception {
		WebServiceStub server = WebServiceStub.start(0);
		try {
			StartPath.useService(server.url());
			StartPath.login("zhangsan", "123456");
			// Installed after login but before any screen opens, so the screens read these rows.
			PhoneProviders contacts = PhoneProviders.install();
			contacts.contact("王五", "13905710000");
			// The space in this number is kept on the phone; after the round trip it comes back
			// without it, as the phone rows checked below show.
			contacts.contact("赵六", "0592 1234567", "zl@home.cn", "zl@work.cn");

			// from the Sites tab's local contacts, through the backup button
			final Activity main = StartPath.start(new Intent().setClass(StartPath.app(), SiteContactsMainActivity.class));
			// The main screen lands on tab 1 asynchronously, so the test waits for it before
			// switching.
			assertTrue(StartPath.waitFor(() -> ((TabHost) main.findViewById(R.id.tabhost)).getCurrentTab() == 1, 20000));
			main.findViewById(R.id.btn_switch).performClick();
			SiteScreens.startTab(main).findViewById(R.id.btn_secure_backup).performClick();
			// SiteScreens.next hands over the intent the backup button started.
			PhoneSynActivity screen = (PhoneSynActivity) StartPath.start(SiteScreens.next(PhoneSynActivity.class));
			assertEquals("zhangsan", text(screen, R.id.txt_syn_account));
			// The count shown equals the two seeded contacts.
			assertEquals("2", text(screen, R.id.txt_syn_number_count));

			screen.findViewById(R.id.btn_syn_up).performClick();
			confirm();
			assertTrue(StartPath.waitFor(() -> screen.getString(R.string.string_upload_suc).equals(ShadowToast.getTextOfLatestToast()), 20000));

			// Added after the backup, so the restore must remove it for the count to return to 2.
			contacts.contact("孙七", "13800138000");
			screen.findViewById(R.id.btn_syn_down).performClick();
			confirm();
			assertTrue(StartPath.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.content) != null
					&& text(ShadowDialog.getLatestDialog(), R.id.content).startsWith(screen.getString(R.string.string_cloud_num)), 20000));
			// The prompt reports 2 contacts held by the service before the replace is confirmed.
			assertEquals(screen.getString(R.string.string_cloud_num) + 2 + screen.getString(R.string.string_alert_insert_contacts),
					text(ShadowDialog.getLatestDialog(), R.id.content));
			confirm();
			assertTrue(StartPath.waitFor(() -> screen.getString(R.string.string_download_suc).equals(ShadowToast.getTextOfLatestToast()), 20000));
			assertEquals("2", text(screen, R.id.txt_syn_number_count));
			// The third contact is gone and the landline lost its space; rows sorts by name, then
			// number.
			assertEquals("[王五 13905710000, 赵六 05921234567]", rows(Phone.CONTENT_URI).toString());
			// Both e-mails of the second contact come back, and the first contact gets none.
			assertEquals("[赵六 zl@home.cn, 赵六 zl@work.cn]", rows(Email.CONTENT_URI).toString());

			// with an empty phone book, backing up says so and closes its progress dialog
			StartPath.app().getContentResolver().delete(RawContacts.CONTENT_URI, null, null);
			screen.findViewById(R.id.btn_syn_up).performClick();
			confirm();
			assertTrue(StartPath.waitFor(() -> screen.getString(R.string.string_no_contact).equals(ShadowToast.getTextOfLatestToast()), 20000));
			// The progress dialog is the latest dialog and must be closed once the empty result is
			// reported.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			server.stop();
		}
	}

	private static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.btOK).performClick();
		// The condition is already true and the timeout is zero, so this returns after a single
		// check.
		StartPath.waitFor(() -> true, 0);
	}

	private static List<String> rows(Uri uri) {
		// Phone.NUMBER names data1, which both the phones and emails views carry, so the same sort
		// and column read work for e-mails.
		Cursor c = StartPath.app().getContentResolver().query(uri, null, null, null, Phone.DISPLAY_NAME + ", " + Phone.NUMBER);
		List<String> all = new ArrayList<String>();
		while (c.moveToNext())
			all.add(c.getString(c.getColumnIndex(Phone.DISPLAY_NAME)) + " " + c.getString(c.getColumnIndex(Phone.NUMBER)));
		c.close();
		return all;
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}
}
