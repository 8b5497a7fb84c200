/*
 * Works on a member's card against the local web service: after login, the site list, the site's
 * info and two of its member tables are downloaded, and only then is the card opened, because the
 * card reads the downloaded data. From the first member's card the address and page rows start the
 * map and notice screens. A second member's card adds a relation through the relation search
 * screen, then a fresh card lists it and deletes it, which also removes it from the PbRelative
 * table. Each server step is awaited with waitFor before the next.
 */
package com.android.KnowingLife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.KnowingLife.Task.GetSiteDataTask;
import com.android.KnowingLife.Task.GetSiteInfoTask;
import com.android.KnowingLife.Task.GetSiteListTask;
import com.android.KnowingLife.Task.Recorder;
import com.android.KnowingLife_CYKX.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.service.WebServiceStub;

@RunWith(RobolectricTestRunner.class)
public class MemberDetailActivityTest {

	/**
	 * A member's card opens the map from the address and the member's notice page. From a card a
	 * colleague found by name is added as a relation, which the card then lists; deleting it there
	 * removes it from the card and from the server.
	 */
	@Test
	public void cardOpensMapAndPageAndARelationIsAddedAndDeletedAgain() throws Exception {
		WebServiceStub server = WebServiceStub.start(0);
		try {
			StartPath.useService(server.url());
			StartPath.copyDatabases();
			StartPath.login("zhangsan", "123456");
			// the site's members, as the site list and opening the site download them
			final Recorder<Object> list = new Recorder<Object>(), info = new Recorder<Object>(), data = new Recorder<Object>();
			new GetSiteListTask(StartPath.app(), list).execute();
			assertTrue(StartPath.waitFor(() -> list.outcome != null, 20000));
			new GetSiteInfoTask(info).execute("1", "30001", "3", "1");
			assertTrue(StartPath.waitFor(() -> info.outcome != null, 20000));
			new GetSiteDataTask(StartPath.app(), data, false).execute("30001", "t-30001-2", "0", "3");
			// Unlike the list and info steps, which accept any outcome, the data downloads must
			// end in "success".
			assertTrue(StartPath.waitFor(() -> "success".equals(data.outcome), 20000));
			final Recorder<Object> office = new Recorder<Object>();
			// A second table of the same site, requested with "1" instead of "0" as third
			// argument.
			new GetSiteDataTask(StartPath.app(), office, false).execute("30001", "t-30001-1", "1", "3");
			assertTrue(StartPath.waitFor(() -> "success".equals(office.outcome), 20000));

			// the address opens the map at the member's place, the page row the member's notice page
			Intent open = new Intent(StartPath.app(), MemberDetailActivity.class);
			open.putExtra("sitecode", "30001");
			open.putExtra("BPID", "bp-30001-01");
			Activity card = StartPath.start(open);
			SiteScreens.tapText(card, "深圳市南山区科技园");
			// Tapping the address asks first; only after the dialog is confirmed is the map view
			// intent started.
			UserSteps.confirmDialog();
			Intent map = shadowOf(StartPath.app()).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, map.getAction());
			assertEquals("http://ditu.google.cn/?ll=113.9305,22.5333", map.getDataString());
			SiteScreens.tapText(card, "个人主页");
			assertEquals("a0000000-0000-4000-8000-000000000001", SiteScreens.next(NoticeDetailActivity.class).getStringExtra("id"));

			// The same intent is reused with another BPID, so sitecode stays.
			open.putExtra("BPID", "bp-30001-03");
			card = StartPath.start(open);
			assertTrue(StartPath.screen(card), SiteScreens.shows(card, "王小明"));
			assertTrue(StartPath.screen(card), SiteScreens.shows(card, "【公开】赵丽"));
			card.findViewById(R.id.btn_more).performClick();
			// The more button opens a popup whose add-relation entry starts the relation screen
			// with this card's BPID.
			SiteScreens.tapInPopup(card, R.id.tv_add_relation);
			Intent add = SiteScreens.next(RelativeActivity.class);
			assertEquals("bp-30001-03", add.getStringExtra("BPID"));

			final Activity relative = StartPath.start(add);
			((EditText) relative.findViewById(R.id.txtReName)).setText("李");
			final ListView found = (ListView) relative.findViewById(R.id.lvRelative);
			// Typing into the name field starts the search; one match is expected.
			assertTrue(StartPath.waitFor(() -> found.getAdapter().getCount() == 1, 20000));
			View row = found.getAdapter().getView(0, null, found);
			found.performItemClick(row, 0, 0);
			relative.findViewById(R.id.butReAdd).performClick();
			assertTrue(StartPath.waitFor(() -> relative.isFinishing(), 20000));
			assertEquals(relative.getString(R.string.string_add_relationship_suc), ShadowToast.getTextOfLatestToast());

			final Activity again = StartPath.start(open);
			final ListView relations = (ListView) again.findViewById(R.id.lvRelative);
			// A card started anew lists two relations: the one shown before plus the one just
			// added.
			assertEquals(2, relations.getAdapter().getCount());
			assertTrue(StartPath.screen(again), SiteScreens.shows(again, "【私密】李四"));
			View rel = relations.getAdapter().getView(0, null, relations);
			// The new relation's position is not fixed, so the row whose text contains the name is
			// picked.
			if (!((TextView) rel.findViewById(R.id.DetailItem)).getText().toString().contains("李四"))
				rel = relations.getAdapter().getView(1, null, relations);
			rel.findViewById(R.id.ButDelItem).performClick();
			assertTrue(StartPath.waitFor(
					() -> again.getString(R.string.delete_suc).equals(ShadowToast.getTextOfLatestToast()), 20000));
			assertEquals(1, relations.getAdapter().getCount());
			assertFalse(SiteScreens.shows(again, "李四"));
			// The local relation table no longer holds the pair of member ids.
			assertEquals(0, SiteScreens.count("PbRelative", "FBPID='bp-30001-03' and FRBPID='bp-30001-02'"));
		} finally {
			server.stop();
		}
	}
}
