/*
 * Exercises the notice board for the logged-in user's sites against a local web service. Thirteen
 * topics are posted first through PostNoticeTask, so together with the eight already published
 * there are 21 notices, one more than a page of 20. A first NoticeActivity is opened and destroyed
 * only to let the side menu select all sites, and the second one is then checked for its title,
 * paging and type tab. The test then checks the side menu's per-site filter and its click counter
 * in the local database, the menu reload after a new login, and search.
 * NoticeTestSupport.refreshed gates each wait so counts are read only after the list has finished
 * loading.
 */
package com.android.KnowingLife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.KnowingLife.Task.PostNoticeTask;
import com.android.KnowingLife.Task.Recorder;
import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.dto.AuxNoticeImage;
import com.android.KnowingLife.dto.AuxNoticePost;
import com.android.KnowingLife.dto.AuxNoticeRow;
import com.android.KnowingLife.dto.NoticeLeftItem;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife.util.JsonUtil;
import com.android.KnowingLife_CYKX.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.service.WebServiceStub;

/** The notice list of the user's sites: its title, pages, type tabs, the side menu's sites, search from the menu. */
@RunWith(RobolectricTestRunner.class)
public class NoticeActivityTest {

	@Test
	public void listPagesFiltersByTypeAndSiteAndSearches() throws Exception {
		WebServiceStub server = WebServiceStub.start(0);
		try {
			StartPath.useService(server.url());
			StartPath.login("zhangsan", "123456");
			// 8 published notices in zhangsan's sites; 13 topics more make a page of 20 and one more.
			for (int i = 1; i <= 13; i++)
				postTopic("话题" + i);

			// The first open selects all sites in the menu; the next open is titled with that name at once.
			ActivityController<NoticeActivity> opened = Robolectric.buildActivity(NoticeActivity.class).setup();
			final ListView openedSites = (ListView) opened.get().findViewById(R.id.lv_site);
			// The menu holds three entries, the all-sites entry and one for each of the two sites.
			assertTrue(StartPath.waitFor(() -> openedSites.getAdapter() != null && openedSites.getAdapter().getCount() == 3, 20000));
			// Destroyed so the next instance starts fresh with the selection this one stored.
			opened.pause().stop().destroy();
			ActivityController<NoticeActivity> controller = Robolectric.buildActivity(NoticeActivity.class,
					new Intent(StartPath.app(), NoticeActivity.class)).setup();
			final NoticeActivity board = controller.get();
			assertEquals(board.getString(R.string.string_all_site), ((TextView) board.findViewById(R.id.tv_notice_title)).getText().toString());
			final ListView list = (ListView) board.findViewById(R.id.lv_notice);
			final View more = board.findViewById(R.id.listFooter);
			// The first page holds 20 notices, with the more footer visible because one notice
			// remains.
			assertTrue(StartPath.waitFor(() -> NoticeTestSupport.refreshed(board) && list.getAdapter().getCount() == 20
					&& more.getVisibility() == View.VISIBLE, 20000));
			// The newest topic, the last one posted, is listed first.
			assertEquals("话题13", row(list, 0).getFTitle());
			more.performClick();
			// The 21st notice loads, and with nothing left the footer is hidden.
			assertTrue(StartPath.waitFor(() -> list.getAdapter().getCount() == 21 && more.getVisibility() == View.GONE, 20000));

			board.findViewById(R.id.rb_active).performClick();
			// The activity tab shows only the one activity notice.
			assertTrue(StartPath.waitFor(() -> NoticeTestSupport.refreshed(board) && list.getAdapter().getCount() == 1, 20000));
			assertEquals("十月周末登山活动报名", row(list, 0).getFTitle());

			// The side menu: all sites first, then each site; a tap shows that site's notices.
			board.findViewById(R.id.ib_left).performClick();
			final ListView sites = (ListView) board.findViewById(R.id.lv_site);
			assertEquals(3, sites.getAdapter().getCount());
			// Position 0 is the all-sites entry, so 1 is the first single site.
			final NoticeLeftItem first = (NoticeLeftItem) sites.getAdapter().getItem(1);
			sites.getChildAt(1).performClick();
			final TextView title = (TextView) board.findViewById(R.id.tv_notice_title);
			// After the tap the title becomes the site's name, and the list holds some but not all
			// of the 21 notices.
			assertTrue(StartPath.waitFor(() -> NoticeTestSupport.refreshed(board) && title.getText().toString().equals(first.getName())
					&& list.getAdapter().getCount() > 0 && list.getAdapter().getCount() < 21, 20000));
			// A site's codes are held as a JSON list; its first code finds the site's row in
			// tbJoinSite.
			String code = ((List<?>) JsonUtil.json2Any(first.getSiteCodes(), List.class)).get(0).toString();
			for (int i = 0; i < list.getAdapter().getCount(); i++)
				assertEquals(first.getName(), row(list, i).getFSName());
			Cursor clicks = MainDbAdater.getInstance().queryData("tbJoinSite", new String[] { "FNoticeClickCount" },
					"FSCode='" + code + "'", "");
			assertTrue(clicks.moveToFirst());
			// One tap on the site gives a stored click count of 1.
			assertEquals(1, clicks.getInt(0));
			clicks.close();

			// After a new login the menu reloads its sites; search then covers each site once.
			final Object menu = sites.getAdapter();
			Globals.afterLogin(board);
			controller.pause().resume();
			assertTrue(StartPath.waitFor(() -> sites.getAdapter() != menu && sites.getAdapter().getCount() == 3, 20000));
			board.findViewById(R.id.tv_search_notice).performClick();
			Intent search = shadowOf(board).getNextStartedActivity();
			List<?> searched = (List<?>) JsonUtil.json2Any(search.getStringExtra("siteList"), List.class);
			// Search gets each site's code once; the codes are sorted as strings so the comparison
			// does not depend on order.
			assertEquals(new ArrayList<Object>(Arrays.asList("30001", "40001")), sorted(searched));

			final Activity finder = StartPath.start(search);
			((EditText) finder.findViewById(R.id.et_search_words)).setText("国庆");
			finder.findViewById(R.id.btn_search).performClick();
			final ListView found = (ListView) finder.findViewById(R.id.lv_notice);
			assertTrue(StartPath.waitFor(() -> found.getAdapter().getCount() == 1, 20000));
			assertEquals("关于国庆节放假安排的通知", row(found, 0).getFTitle());
			found.performItemClick(found.getChildAt(0), 0, 0);
			// The result opens its notice with the notice id in the "id" extra.
			assertEquals(row(found, 0).getFNID(), shadowOf(finder).getNextStartedActivity().getStringExtra("id"));
			// The word is kept in the history, shown when the text changes.
			((EditText) finder.findViewById(R.id.et_search_words)).setText("");
			ListView history = (ListView) finder.findViewById(R.id.lv_history);
			// Clearing the text shows the history list, which now holds the one searched word.
			assertEquals(1, history.getAdapter().getCount());
			// Runs pending main-thread work so the history row is drawn before the screen text is
			// read.
			NoticeTestSupport.idle();
			assertTrue(StartPath.screen(finder).contains("国庆"));
		} finally {
			server.stop();
		}
	}

	private static AuxNoticeRow row(ListView list, int position) {
		return (AuxNoticeRow) list.getAdapter().getItem(position);
	}

	private static List<Object> sorted(List<?> in) {
		// Each entry is turned into a string, so codes parsed from JSON compare equal to the
		// string literals they are checked against.
		List<Object> out = new ArrayList<Object>();
		for (Object o : in)
			out.add(o.toString());
		// The raw cast lets Collections.sort take a List of Object; every element is a String by
		// this point.
		java.util.Collections.sort((List) out);
		return out;
	}

	/** A topic in site 30001, posted through the app's own task. */
	private static void postTopic(String title) {
		// A topic, type 4, in site 30001 with scope 1 and no images, posted as the app posts one.
		AuxNoticePost post = new AuxNoticePost();
		post.setFTypeCode(4);
		post.setFSCode("30001");
		post.setFScopeCode(1);
		post.setFTitle(title);
		post.setFSummary(title + "的摘要内容");
		post.setFContent("<p>" + title + "</p>");
		post.setFSMSMemo("");
		post.setDTitleImage("");
		post.setLContentImage(new ArrayList<AuxNoticeImage>());
		final Recorder<String> sent = new Recorder<String>();
		// The task runs off the main thread; the Recorder's outcome is polled until it is set, and
		// it must be "success".
		new PostNoticeTask(StartPath.app(), sent, post).execute();
		assertTrue(StartPath.waitFor(() -> sent.outcome != null, 20000));
		assertEquals("success", sent.outcome);
	}
}
