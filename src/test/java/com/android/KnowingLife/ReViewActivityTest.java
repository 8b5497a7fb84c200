/*
 * Checks the admin's review of a site application against the WebServiceStub. zhangsan opens
 * ReViewActivity, finds wangwu's pending row and opens ReViewInfoActivity from it. A group and a
 * right are chosen there and submitted. The finished screen's result is fed back to the list,
 * which must drop the row. wangwu then logs in and GetSiteListTask fills the local tbJoinSite
 * table, where the joined site is checked.
 */
package com.android.KnowingLife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import com.android.KnowingLife.Task.GetSiteListTask;
import com.android.KnowingLife.Task.Recorder;
import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife_CYKX.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stub.service.WebServiceStub;

@RunWith(RobolectricTestRunner.class)
public class ReViewActivityTest {

	/**
	 * The admin of 30001 sees wangwu's pending application, approves it into a group with the
	 * special right, the application leaves the list, and wangwu then finds the site joined.
	 */
	@Test
	public void adminApprovesAPendingApplicationIntoAGroup() throws Exception {
		WebServiceStub server = WebServiceStub.start(0);
		try {
			StartPath.useService(server.url());
			StartPath.login("zhangsan", "123456");
			Activity review = StartPath.start(new Intent().setClass(StartPath.app(), ReViewActivity.class));
			final ExpandableListView list = (ExpandableListView) review.findViewById(R.id.review_list);
			// The list fills asynchronously; polling waits until the applicant's row appears.
			assertTrue(StartPath.waitFor(() -> SiteScreens.rows(list).contains("王五"), 20000));
			String shown = SiteScreens.rows(list);
			// Passing shown as the message prints the whole list if the row lacks the site name,
			// the "(1)" count or the applicant's phone.
			assertTrue(shown, shown.contains("知行科技有限公司") && shown.contains("(1)") && shown.contains("13600000003"));

			SiteScreens.tapInRow(list, "王五", R.id.review_childLayout);
			Intent open = SiteScreens.next(ReViewInfoActivity.class);
			final Activity info = StartPath.start(open);
			assertTrue(StartPath.screen(info), SiteScreens.shows(info, "王五"));
			Spinner groups = (Spinner) info.findViewById(R.id.sp_info_group);
			// Three groups are offered; position 2 is the one chosen below.
			assertEquals(3, groups.getCount());
			assertEquals("正式员工", groups.getItemAtPosition(2));
			groups.setSelection(2);
			((Spinner) info.findViewById(R.id.review_info_spinner)).setSelection(1);
			// Position 1 of review_info_spinner is the right later read back as FDataRightCode 1.
			info.findViewById(R.id.review_info_btn).performClick();
			assertTrue(StartPath.waitFor(() -> info.isFinishing(), 20000));
			assertEquals(info.getString(R.string.string_operat_suc), ShadowToast.getTextOfLatestToast());

			ShadowActivity done = shadowOf(info);
			// Robolectric does not return results between activities, so the info screen's result
			// is delivered by hand; the list must then drop the row.
			shadowOf(review).receiveResult(open, done.getResultCode(), done.getResultIntent());
			assertFalse(SiteScreens.rows(list).contains("王五"));

			StartPath.login("wangwu", "111111");
			// Recorder receives the task's outcome; the test polls until it is set.
			final Recorder<Object> sites = new Recorder<Object>();
			new GetSiteListTask(StartPath.app(), sites).execute();
			assertTrue(StartPath.waitFor(() -> sites.outcome != null, 20000));
			// GetSiteListTask writes the sites into the local database, so the check reads
			// tbJoinSite rather than the service.
			Cursor c = MainDbAdater.getInstance().queryAllData("tbJoinSite", "FSCode='30001'", "");
			assertTrue(c.moveToFirst());
			// Status code 0 and data-right code 1 are the values the approval above must leave.
			assertEquals(0, c.getInt(c.getColumnIndex("FStatusCode")));
			assertEquals(1, c.getInt(c.getColumnIndex("FDataRightCode")));
			c.close();
		} finally {
			server.stop();
		}
	}
}
