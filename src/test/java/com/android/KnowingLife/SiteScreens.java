package com.android.KnowingLife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife_CYKX.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

/** What the site tests do as a user: start a screen, tap a row, pull a list, follow the next screen. */
class SiteScreens {


	/** Starts the site tab's screen the way the host's TabHost does, with the host as its parent. */
	static Activity startTab(Activity host) {
		TabHost tabHost = (TabHost) host.findViewById(R.id.tabhost);
		return startIn(host, shadowOf(shadowOf(tabHost).getCurrentTabSpec()).getContentAsIntent());
	}

	@SuppressWarnings("unchecked")
	static Activity startIn(Activity parent, Intent intent) {
		try {
			ActivityController<? extends Activity> c = Robolectric.buildActivity(
					(Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
			shadowOf(c.get()).setParent(parent);
			return c.setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The next screen the app asked for, checked by class. */
	static Intent next(Class<? extends Activity> expected) {
		Intent next = shadowOf(StartPath.app()).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	static void tapChild(ExpandableListView list, int group, int child) {
		int pos = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		list.performItemClick(null, pos, 0);
		StartPath.waitFor(() -> true, 0);
	}

	/** Taps the first row whose texts include the given one. */
	static void tapChild(ExpandableListView list, String text) {
		int[] at = find(list, text);
		tapChild(list, at[0], at[1]);
	}

	/** Taps a view (a button, an icon) inside the first row whose texts include the given one. */
	static void tapInRow(ExpandableListView list, String text, int viewId) {
		int[] at = find(list, text);
		list.getExpandableListAdapter().getChildView(at[0], at[1], false, null, list).findViewById(viewId).performClick();
	}

	private static int[] find(ExpandableListView list, String text) {
		ExpandableListAdapter a = list.getExpandableListAdapter();
		for (int g = 0; g < a.getGroupCount(); g++)
			for (int c = 0; c < a.getChildrenCount(g); c++)
				if (row(list, g, c).contains(text))
					return new int[] { g, c };
		throw new AssertionError("no row " + text + " in " + rows(list));
	}

	/** Taps a view in the popup window the screen shows last. */
	static void tapInPopup(Activity a, int viewId) {
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews();
		for (int i = windows.size() - 1; i >= 0; i--) {
			View v = windows.get(i).findViewById(viewId);
			if (v != null) {
				assertEquals(View.VISIBLE, v.getVisibility());
				v.performClick();
				return;
			}
		}
		throw new AssertionError("no popup with the view");
	}

	/** Picks a row of the list in the popup window the screen shows last. */
	static void pickInPopup(Activity a, int position) {
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews();
		ListView list = (ListView) windows.get(windows.size() - 1).findViewById(R.id.lv_search);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** The texts of every group and row of the list, scrolled into view or not. */
	static String rows(ExpandableListView list) {
		ExpandableListAdapter a = list.getExpandableListAdapter();
		List<String> texts = new ArrayList<String>();
		for (int g = 0; g < a.getGroupCount(); g++) {
			collect(a.getGroupView(g, true, null, list), texts);
			for (int c = 0; c < a.getChildrenCount(g); c++)
				texts.add(row(list, g, c));
		}
		return texts.toString();
	}

	private static String row(ExpandableListView list, int g, int c) {
		List<String> texts = new ArrayList<String>();
		collect(list.getExpandableListAdapter().getChildView(g, c, false, null, list), texts);
		return texts.toString();
	}

	private static void collect(View v, List<String> texts) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView)
			texts.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), texts);
	}

	/** Pulls the list down past its header, lets go, and waits until the refresh ends. */
	static void pull(ExpandableListView list) {
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 50; y <= 800; y += 50)
			list.onTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 10, y, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, 10, 800, 0));
		final TextView tips = (TextView) list.findViewById(R.id.head_tipsTextView);
		final String refreshing = list.getContext().getString(R.string.pull_to_refresh_refreshing_label);
		assertEquals(refreshing, tips.getText().toString());
		assertTrue(StartPath.waitFor(() -> !tips.getText().toString().equals(refreshing), 20000));
	}

	static int count(String table, String where) {
		Cursor c = MainDbAdater.getInstance().queryAllData(table, where, "");
		int n = c.getCount();
		c.close();
		return n;
	}

	/** Taps the text the screen shows, through the nearest view around it that takes a tap. */
	static void tapText(Activity a, String text) {
		View v = find(a.getWindow().getDecorView(), text);
		assertNotNull(text + " not in " + StartPath.screen(a), v);
		while (!v.hasOnClickListeners())
			v = (View) v.getParent();
		v.performClick();
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}

	static boolean shows(Activity a, String text) {
		return StartPath.screen(a).contains(text);
	}
}
