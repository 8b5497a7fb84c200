package com.android.KnowingLife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TabHost;

import com.android.KnowingLife.intenet.WebData;
import com.android.KnowingLife_CYKX.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SiteContactsMainActivityTest {

	/**
	 * First start of the sites tab: the built-in site is copied from the assets, shown in the list,
	 * and opens offline into its types, a type's members and a member's card; the local contacts'
	 * backup asks a guest to log in.
	 */
	@Test
	public void builtInSiteIsCopiedAndOpensOfflineDownToAMember() {
		StartPath.copyDatabases();
		final Activity main = StartPath.start(new Intent().setClass(StartPath.app(), SiteContactsMainActivity.class));
		assertTrue(StartPath.waitFor(() -> ((TabHost) main.findViewById(R.id.tabhost)).getCurrentTab() == 1, 20000));
		assertFalse(WebData.getSharedPreferences().getBoolean("IsUpdateMainDatabase", true));

		Activity list = SiteScreens.startTab(main);
		assertTrue(list instanceof SiteListActivity);
		ExpandableListView sites = (ExpandableListView) list.findViewById(R.id.lv_sites_list);
		assertTrue(SiteScreens.rows(sites), SiteScreens.rows(sites).contains("便民服务(ID:10000)"));

		SiteScreens.tapChild(sites, 0, 0);
		Intent open = SiteScreens.next(SiteDetailListActivity.class);
		assertEquals("10000", open.getStringExtra("FSCode"));
		Activity site = StartPath.start(open);
		ExpandableListView types = (ExpandableListView) site.findViewById(R.id.elv_site);
		assertTrue(SiteScreens.rows(types), SiteScreens.rows(types).contains("紧急求助"));

		SiteScreens.tapChild(types, "紧急求助");
		assertTrue(SiteScreens.rows(types), SiteScreens.rows(types).contains("报警"));

		SiteScreens.tapChild(types, "报警");
		Intent member = SiteScreens.next(MemberDetailActivity.class);
		assertEquals("10000", member.getStringExtra("sitecode"));
		Activity card = StartPath.start(member);
		assertTrue(StartPath.screen(card), SiteScreens.shows(card, "110"));

		// logged out, the local contacts' backup button opens the login screen
		main.findViewById(R.id.btn_switch).performClick();
		SiteScreens.startTab(main).findViewById(R.id.btn_secure_backup).performClick();
		SiteScreens.next(LoginRegActivity.class);
	}
}
