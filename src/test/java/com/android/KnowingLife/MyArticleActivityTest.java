/*
 * Drives the collections screen against the local web service: the first page loads, a notice is
 * collected through the same task the detail page uses, a pull-down gesture reloads, and after the
 * server stops a fresh screen shows the earlier result from its cache along with a network-error
 * toast. The online load must come first, since the offline check relies on what it stored.
 */
package com.android.KnowingLife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.android.KnowingLife.Task.PostNoticeFunctionTask;
import com.android.KnowingLife.dto.AuxNoticeRow;
import com.android.KnowingLife.interfaces.PostNoticeTaskListener;
import com.android.KnowingLife.util.Constant;
import com.android.KnowingLife.util.UserUtil;
import com.android.KnowingLife_CYKX.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stub.service.WebServiceStub;

/** My collections: pulling down reloads the first page; offline, the cached first page stands in. */
@RunWith(RobolectricTestRunner.class)
public class MyArticleActivityTest {
	/**
	 * The first notice is expected to be collected already; the second is collected during the
	 * test.
	 */
	static final String LIBRARY = "a0000000-0000-4000-8000-000000000009";
	static final String HOLIDAY = "a0000000-0000-4000-8000-000000000002";

	@Test
	public void pullDownShowsANewCollectionAndOfflineTheCacheIsShown() throws Exception {
		WebServiceStub server = WebServiceStub.start(0);
		try {
			StartPath.useService(server.url());
			StartPath.login("zhangsan", "123456");
			final Activity collections = StartPath.start(collections());
			final ListView list = (ListView) collections.findViewById(R.id.list);
			assertTrue(StartPath.waitFor(() -> list.getAdapter().getCount() == 1, 20000));
			assertEquals(LIBRARY, row(list, 0).getFNID());

			collect(HOLIDAY);
			// The pull-down is dispatched to the scroll view, not to the list itself.
			pullDown(collections.findViewById(R.id.sc_view));
			assertTrue(StartPath.waitFor(() -> list.getAdapter().getCount() == 2, 20000));
			// The newly collected notice comes first, ahead of the older one.
			assertEquals(HOLIDAY, row(list, 0).getFNID());
			assertEquals(LIBRARY, row(list, 1).getFNID());

			server.stop();
			final Activity offline = StartPath.start(collections());
			final ListView cached = (ListView) offline.findViewById(R.id.list);
			assertTrue(StartPath.waitFor(() -> offline.getString(R.string.string_net_err).equals(ShadowToast.getTextOfLatestToast()), 20000));
			assertEquals(offline.getString(R.string.string_net_err), ShadowToast.getTextOfLatestToast());
			// Offline, the two rows stored by the online load are shown and the no-data view stays
			// hidden.
			assertEquals(2, cached.getAdapter().getCount());
			assertEquals(View.GONE, offline.findViewById(R.id.tv_nodata_or_err).getVisibility());
		} finally {
			server.stop();
		}
	}

	/** The intent the side menu's "my collections" builds. */
	private static Intent collections() {
		// isArticle false selects the collections list.
		Intent intent = new Intent(StartPath.app(), MyArticleActivity.class);
		intent.putExtra("isArticle", false);
		return intent;
	}

	private static AuxNoticeRow row(ListView list, int position) {
		return (AuxNoticeRow) list.getAdapter().getItem(position);
	}

	/** Collects a notice as the detail page's star does. */
	private static void collect(String nid) {
		// A one-element array lets the anonymous listener write the result; it stays null until a
		// callback runs.
		final String[] outcome = new String[1];
		new PostNoticeFunctionTask(Constant.S_COLLECTION_METHOD, Constant.ARR_COLLECTION_PARAMS, new PostNoticeTaskListener() {
			public void onTaskStart() {
			}

			public void onTaskEnd() {
			}

			public void onSuccess(Object result) {
				outcome[0] = "success";
			}

			public void onFail(String message) {
				outcome[0] = message;
			}

			public void onFail(String message, List<String> content) {
				outcome[0] = message;
			}

			public void onPasswordError() {
				outcome[0] = "passwordError";
			}

			public void onNoWeb() {
				outcome[0] = "noWeb";
			}
		}).execute(UserUtil.getFUID(), UserUtil.getFPassword(), "1", nid, "1");
		assertTrue(StartPath.waitFor(() -> outcome[0] != null, 20000));
		assertEquals("success", outcome[0]);
	}

	/** A finger drags the list down from its top and lets go. */
	private static void pullDown(View view) {
		// Touches down at y = 50, moves through y = 100, 250, 400, 550, 700, 850 and 1000, and
		// lifts at 1000; each event time is t plus the y value, and the lift is at t + 1100.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		for (int y = 100; y <= 1000; y += 150)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 100, 1000, 0));
	}
}
