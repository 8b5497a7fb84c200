/*
 * Drives the sites tab as a logged-in user against a local WebServiceStub. A pull brings in the
 * joined, industry and recommended sites, and a joined site then opens from the server down to a
 * member's card. The test also searches the site's members for a name nobody has, and finally
 * changes the stored password so that the next pull logs the user out and the list falls back to
 * guest content. Screens are started by hand from the intents the app asks for, because
 * Robolectric only records started activities. So each step first reads the intent with
 * SiteScreens.next and then starts it with StartPath.start.
 */
package com.android.KnowingLife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.KnowingLife.intenet.WebData;
import com.android.KnowingLife.util.Globals;

import com.android.KnowingLife_CYKX.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.service.WebServiceStub;

@RunWith(RobolectricTestRunner.class)
public class SiteListActivityTest {

	/**
	 * Logged in, pulling the site list loads the joined, industry and recommended sites from the
	 * server; a joined site then opens from the server into its types, sub-sites and members, and
	 * its member search says when nobody matches.
	 */
	@Test
	public void pullLoadsTheSitesAndASiteOpensFromTheServerDownToAMember() throws Exception {
		WebServiceStub server = WebServiceStub.start(0);
		try {
			StartPath.useService(server.url());
			// The copied databases hold the built-in site 10000, which the last check expects to
			// see once the user is a guest.
			StartPath.copyDatabases();
			StartPath.login("zhangsan", "123456");
			final Activity main = StartPath.start(new Intent().setClass(StartPath.app(), SiteContactsMainActivity.class));
			assertTrue(StartPath.waitFor(() -> ((TabHost) main.findViewById(R.id.tabhost)).getCurrentTab() == 1, 20000));
			final Activity list = SiteScreens.startTab(main);
			final ExpandableListView sites = (ExpandableListView) list.findViewById(R.id.lv_sites_list);
			// Before any pull, sites that come only from the server must not be listed yet.
			assertFalse(SiteScreens.rows(sites).contains("知行科技有限公司"));

			SiteScreens.pull(sites);
			String shown = SiteScreens.rows(sites);
			assertTrue(shown, shown.contains("知行科技有限公司(ID:30001)"));
			assertTrue(shown, shown.contains("深圳电子行业协会(ID:40001)"));
			// The three rows cover a joined, an industry and a recommended site, each shown as
			// name plus "(ID:code)".
			assertTrue(shown, shown.contains("2008级计算机2班同学录(ID:30003)"));

			SiteScreens.tapChild(sites, "知行科技有限公司");
			Intent open = SiteScreens.next(SiteDetailListActivity.class);
			assertEquals("30001", open.getStringExtra("FSCode"));
			// its icon opens the site's card and leaves the list usable
			SiteScreens.tapInRow(sites, "知行科技有限公司", R.id.iv_icon);
			assertEquals("30001", SiteScreens.next(SiteDetailActivity.class).getStringExtra("code"));
			SiteScreens.tapChild(sites, "知行科技有限公司");
			assertEquals("30001", SiteScreens.next(SiteDetailListActivity.class).getStringExtra("FSCode"));
			// The first intent is started here. The ones read after the icon tap were only
			// checked, never started.
			Activity site = StartPath.start(open);
			final ExpandableListView rows = (ExpandableListView) site.findViewById(R.id.elv_site);
			// The site's types load from the server in the background, so the test waits for 研发部.
			// 董事会 and the sub-site 知行科技研发中心 then show in the same list.
			assertTrue(StartPath.waitFor(() -> SiteScreens.rows(rows).contains("研发部"), 20000));
			shown = SiteScreens.rows(rows);
			assertTrue(shown, shown.contains("董事会") && shown.contains("知行科技研发中心"));

			SiteScreens.tapChild(rows, "研发部");
			// Tapping 研发部 shows its child group 后端组 in place. Tapping that group then loads its
			// members, which takes longer, hence the 20-second wait for 李四.
			assertTrue(StartPath.waitFor(() -> SiteScreens.rows(rows).contains("后端组"), 5000));
			SiteScreens.tapChild(rows, "后端组");
			assertTrue(StartPath.waitFor(() -> SiteScreens.rows(rows).contains("李四"), 20000));
			assertTrue(SiteScreens.rows(rows).contains("赵丽"));

			SiteScreens.tapChild(rows, "李四");
			Intent member = SiteScreens.next(MemberDetailActivity.class);
			assertEquals("30001", member.getStringExtra("sitecode"));
			// The member's card is asked for by site code plus the member's BPID. Its visible
			// texts must then include the phone number.
			assertEquals("bp-30001-02", member.getStringExtra("BPID"));
			Activity card = StartPath.start(member);
			assertTrue(StartPath.screen(card), SiteScreens.shows(card, "13900139000"));

			// the site's member search, for a name nobody has
			site.findViewById(R.id.btn_right).performClick();
			Activity search = StartPath.start(SiteScreens.next(SiteSearchMemberActivity.class));
			EditText word = (EditText) search.findViewById(R.id.et_search);
			word.setText("欧阳");
			word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
			// Searching with IME_ACTION_SEARCH for 欧阳 must show the no-match message as text on
			// the search screen.
			assertTrue(StartPath.screen(search), SiteScreens.shows(search, "没有找到相关成员"));

			// the password was changed elsewhere: the next pull logs out and, if declined, lists as a guest
			WebData.getSharedPreferences().edit().putString("UserPasswordV2", "changed").commit();
			SiteScreens.pull(sites);
			Dialog ask = ShadowDialog.getLatestDialog();
			assertTrue(ask.isShowing());
			assertEquals("您的密码已经改变，需要重新登录么？", ((TextView) ask.findViewById(R.id.content)).getText().toString());
			assertFalse(Globals.isLogin());
			// Declining the re-login leaves a guest list: the joined site 30001 is gone and the
			// built-in 10000 is back.
			ask.findViewById(R.id.btCancel).performClick();
			shown = SiteScreens.rows(sites);
			assertFalse(shown, shown.contains("(ID:30001)"));
			assertTrue(shown, shown.contains("(ID:10000)"));
		} finally {
			server.stop();
		}
	}
}
