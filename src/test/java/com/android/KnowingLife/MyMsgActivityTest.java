/*
 * Opens the message screen with the intent a push notification carries and checks that the pushed
 * message lists on the first tab and opens its notice. It also checks that the system tab shows
 * the empty text and that switching back restores the first list at once. The user is logged in
 * before the screen starts, so the lists come from the local service for that user.
 */
package com.android.KnowingLife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.KnowingLife.dto.AuxMyMessage;
import com.android.KnowingLife_CYKX.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.service.WebServiceStub;

/** My messages, opened from a push notification: each tab its own list; a message opens its notice. */
@RunWith(RobolectricTestRunner.class)
public class MyMsgActivityTest {

	@Test
	public void pushedMessageOpensItsNoticeAndEachTabKeepsItsOwnList() throws Exception {
		WebServiceStub server = WebServiceStub.start(0);
		try {
			StartPath.useService(server.url());
			StartPath.login("lisi", "654321");
			// The intent the push notification carries.
			Intent pushed = new Intent(StartPath.app(), MyMsgActivity.class);
			// Type 4 makes the screen open on the list holding the one pushed message, the same
			// list rb_push_msg shows later.
			pushed.putExtra("type", 4);
			final Activity messages = StartPath.start(pushed);
			final ListView list = (ListView) messages.findViewById(R.id.list);
			// The adapter can still be null before the first load, so it is tested for null before
			// it is counted.
			assertTrue(StartPath.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 20000));
			assertEquals("关于国庆节放假安排的通知", ((AuxMyMessage) list.getAdapter().getItem(0)).getFTitle());
			// Runs pending main-thread work so the row is laid out before getChildAt(0) is used.
			NoticeTestSupport.idle();
			list.performItemClick(list.getChildAt(0), 0, 0);
			// The started notice screen gets the message's id in the "id" extra.
			assertEquals("a0000000-0000-4000-8000-000000000002",
					shadowOf(messages).getNextStartedActivity().getStringExtra("id"));

			final TextView empty = (TextView) messages.findViewById(R.id.tv_nodata_or_err);
			messages.findViewById(R.id.rb_system).performClick();
			// The system tab's list is empty, so the error or no-data text becomes visible with
			// the no-data string.
			assertTrue(StartPath.waitFor(() -> list.getAdapter().getCount() == 0 && empty.getVisibility() == View.VISIBLE, 20000));
			assertEquals(messages.getString(R.string.string_no_data), empty.getText().toString());

			messages.findViewById(R.id.rb_push_msg).performClick();
			// Checked with no wait: switching back shows the earlier list at once, and the empty
			// text goes back to GONE.
			assertEquals(1, list.getAdapter().getCount());
			assertEquals(View.GONE, empty.getVisibility());
		} finally {
			server.stop();
		}
	}
}
