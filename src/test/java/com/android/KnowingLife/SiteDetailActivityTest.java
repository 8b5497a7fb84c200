/*
 * Drives the sites tab as a logged-in user against a local WebServiceStub, through the StartPath
 * and SiteScreens helpers. It checks that ignoring a recommended site removes it from the list and
 * that the next pull does not bring it back. It then checks that quitting a joined site from its
 * detail screen deletes that site's rows from the local database and drops it from a newly started
 * list. The steps must run in this order: rows from the server exist only after a pull, and the
 * site must be opened, which downloads its data, before quitting can be shown to delete that data.
 */
package com.android.KnowingLife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TabHost;

import com.android.KnowingLife_CYKX.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.service.WebServiceStub;

@RunWith(RobolectricTestRunner.class)
public class SiteDetailActivityTest {

	/**
	 * A recommended site is ignored from its row and stays away after the next pull; a joined site
	 * is quit from its detail screen, which drops it from the list and deletes its downloaded data.
	 */
	@Test
	public void ignoredRecommendationStaysAwayAndQuittingASiteDeletesItsData() throws Exception {
		WebServiceStub server = WebServiceStub.start(0);
		try {
			// WebData reads the "serviceURL" preference that useService writes, so this has to
			// come before the login and before the main screen starts.
			StartPath.useService(server.url());
			StartPath.login("zhangsan", "123456");
			final Activity main = StartPath.start(new Intent().setClass(StartPath.app(), SiteContactsMainActivity.class));
			// waitFor keeps running the main looper until tab index 1 is current or 20 seconds
			// pass. startTab reads the current tab's intent, so it can only be called after this.
			assertTrue(StartPath.waitFor(() -> ((TabHost) main.findViewById(R.id.tabhost)).getCurrentTab() == 1, 20000));
			Activity list = SiteScreens.startTab(main);
			final ExpandableListView sites = (ExpandableListView) list.findViewById(R.id.lv_sites_list);
			SiteScreens.pull(sites);
			assertTrue(SiteScreens.rows(sites).contains("(ID:30003)"));

			// tapInRow builds a fresh child view from the adapter and clicks its ignore button.
			// The row may go away only after background work, so the check polls instead of
			// asserting at once.
			SiteScreens.tapInRow(sites, "(ID:30003)", R.id.btn_ignore);
			assertTrue(StartPath.waitFor(() -> !SiteScreens.rows(sites).contains("(ID:30003)"), 20000));
			// A fresh load from the server must still leave the ignored site out, not just the
			// list already on screen.
			SiteScreens.pull(sites);
			assertFalse(SiteScreens.rows(sites).contains("(ID:30003)"));

			// the site's data as opening it downloads it
			SiteScreens.tapChild(sites, "(ID:30001)");
			final Activity open = StartPath.start(SiteScreens.next(SiteDetailListActivity.class));
			assertTrue(StartPath.waitFor(() -> SiteScreens.rows((ExpandableListView) open.findViewById(R.id.elv_site)).contains("研发部"), 20000));
			// Opening the site filled tbSiteTypeInfo. This nonzero count is what the zero count
			// after quitting is compared against.
			assertTrue(SiteScreens.count("tbSiteTypeInfo", "FSCode='30001'") > 0);

			// The row's icon, unlike a tap on the row, asks for SiteDetailActivity with the code
			// in the "code" extra.
			SiteScreens.tapInRow(sites, "(ID:30001)", R.id.iv_icon);
			Intent detail = SiteScreens.next(SiteDetailActivity.class);
			assertEquals("30001", detail.getStringExtra("code"));
			final Activity screen = StartPath.start(detail);
			Button exit = (Button) screen.findViewById(R.id.btn_exit);
			assertEquals(screen.getString(R.string.site_detail_exit), exit.getText().toString());
			exit.performClick();
			((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Confirming the dialog ends with the detail screen finishing and showing the exited
			// toast; the test polls because this may take background work.
			assertTrue(StartPath.waitFor(() -> screen.isFinishing(), 20000));
			assertEquals(screen.getString(R.string.string_exited), ShadowToast.getTextOfLatestToast());

			assertEquals(0, SiteScreens.count("tbSiteTypeInfo", "FSCode='30001'"));
			// FPreCode='' selects the link from the top level to site 30001, so its removal means
			// the site is no longer joined.
			assertEquals(0, SiteScreens.count("tbGroupNext", "FNextCode='30001' and FPreCode=''"));
			// A newly started tab screen builds its list from what is stored. 40001 still being
			// there shows that only the quit site was dropped.
			Activity again = SiteScreens.startTab(main);
			String shown = SiteScreens.rows((ExpandableListView) again.findViewById(R.id.lv_sites_list));
			assertFalse(shown, shown.contains("(ID:30001)"));
			assertTrue(shown, shown.contains("(ID:40001)"));
		} finally {
			// Stopped in finally, so the stub is shut down even when an assertion fails.
			server.stop();
		}
	}
}
