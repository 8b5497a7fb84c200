/*
 * Exercises the call log under the dial pad against the phone's call provider, which is filled
 * with six calls from two numbers before any screen exists. The order matters: the app is pointed
 * at the local web service, the databases are copied and the call provider installed, and only
 * then is the tab host built, so the log reads the seeded calls on its first load. Rows are read
 * back through the list adapter, and the detail, "more" and delete actions go through the views
 * and dialogs they open. The server is stopped in finally so a failed assertion does not leave it
 * running.
 */
package com.android.KnowingLife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CallLog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.KnowingLife_CYKX.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.service.WebServiceStub;

@RunWith(RobolectricTestRunner.class)
public class CallLogTest {

	/** The call log under the dial pad: one row per number (its latest call) with name and region; a row opens its last three calls, "more" all of them; the menu deletes a number's calls. */
	@Test
	public void callsOfOneNumberAreMergedIntoItsLatest() throws Exception {
		WebServiceStub server = WebServiceStub.start(0);
		try {
			StartPath.useService(server.url());
			StartPath.copyDatabases();
			PhoneProviders calls = PhoneProviders.install();
			long now = System.currentTimeMillis();
			// Traced for one number: i = 0 is dated now + 86400000 ms, lasts 7200 s and is
			// incoming; i = 1 to 4 are missed 30-second calls at 3, 5, 7 and 9 minutes ago (60000
			// * (2i + 1) ms). The merged row therefore has to pick the i = 0 call as the latest.
			for (int i = 0; i < 5; i++)
				calls.call("13905710000", i == 0 ? now + 86400000 : now - 60000 * (2 * i + 1), i == 0 ? 7200 : 30,
						i == 0 ? CallLog.Calls.INCOMING_TYPE : CallLog.Calls.MISSED_TYPE, "王五");
			// dialled through an IP-call prefix
			calls.call("1795105921234567", now - 120000, 95, CallLog.Calls.OUTGOING_TYPE, null);

			// setup() takes the host through create, start and resume, and the dial tab is then
			// taken as the host's current tab.
			AllGroupActivity host = Robolectric.buildActivity(AllGroupActivity.class,
					new Intent(StartPath.app(), AllGroupActivity.class)).setup().get();
			CallPhoneActivity dial = (CallPhoneActivity) StartPath.startCurrentTab(host);
			final ListView list = (ListView) dial.findViewById(R.id.ListCallPhone);
			// The list fills asynchronously; a count of two means the five calls collapsed into
			// one row and the prefixed number formed the other. waitFor gives up after 10000 ms
			// and returns false, which fails the assertion.
			assertTrue(StartPath.waitFor(() -> list.getAdapter().getCount() == 2, 10000));
			View first = row(list, 0);
			assertEquals("王五", text(first, R.id.callLogJob));
			assertEquals("13905710000", text(first, R.id.callLogNum));
			assertEquals("浙江 杭州", text(first, R.id.callLogRegion));
			View second = row(list, 1);
			// The prefixed number has no name, so the unknown label is expected, and its region is
			// expected from the digits that follow the prefix.
			assertEquals(dial.getString(R.string.string_unknown), text(second, R.id.callLogJob));
			assertEquals("福建 厦门", text(second, R.id.callLogRegion));

			first.findViewById(R.id.callLog_relative).performClick();
			// The row is built again after the click, because a view built before the click does
			// not show the expanded detail.
			ViewGroup detail = (ViewGroup) row(list, 0).findViewById(R.id.callLog_linear);
			// the call/sms/add bar, three calls and the "more" button
			assertEquals(5, detail.getChildCount());
			// the latest call, dated tomorrow by the phone's clock, lasted two hours
			assertEquals(dial.getString(R.string.string_call) + "2小时0分0秒", text(detail.getChildAt(1), R.id.txt_calllog_three_duration));
			// Child 4 is the last one: index 0 is the call/sms/add bar and 1 to 3 are the three
			// calls.
			Button more = (Button) detail.getChildAt(4);
			assertEquals(dial.getString(R.string.btn_show_more), more.getText().toString());
			more.performClick();
			AlertDialog all = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
			// The dialog lists all five calls of the number, not only the three shown in the row.
			assertEquals(5, all.getListView().getAdapter().getCount());
			all.dismiss();

			row(list, 1).findViewById(R.id.callLog_relative).performLongClick();
			// Item 3 of the long-press menu is chosen by position; it deletes that number's calls,
			// leaving one row and five of the six seeded calls in the provider.
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
			assertEquals(1, list.getAdapter().getCount());
			Cursor left = StartPath.app().getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, null);
			assertEquals(5, left.getCount());
			left.close();
		} finally {
			server.stop();
		}
	}

	/**
	 * Builds a fresh view with no recycled view, so it shows the adapter's current data; the
	 * always-true waitFor with a zero timeout is called first.
	 */
	private static View row(ListView list, int position) {
		StartPath.waitFor(() -> true, 0);
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Reads the text of the TextView with the given id inside a row; the cast fails if that id
	 * names any other kind of view.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
