package com.android.KnowingLife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.android.KnowingLife_CYKX.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NineGridForResumeActivityTest {

	/** The sites list, resumed long after the app was left, locks; only the stored pattern unlocks, and the list then stays open. */
	@Test
	public void unlocksOnlyOnTheStoredPattern() {
		// Stored as NineGridLockActivity.onMeasure stores a drawn pattern, and as AllGroupActivity stores its exit an hour ago.
		RuntimeEnvironment.getApplication().getSharedPreferences("StoreVersion", 0).edit()
				.putString("finger_password_set", "1235")
				.putLong("nine_grid_insert_time", System.currentTimeMillis() - 60 * 60 * 1000).commit();
		ActivityController<SiteListActivity> list = Robolectric.buildActivity(SiteListActivity.class).setup();
		NineGridForResumeActivity activity = (NineGridForResumeActivity) StartPath.start(SiteScreens.next(NineGridForResumeActivity.class));
		shadowOf(Looper.getMainLooper()).idle();
		View grid = activity.findViewById(R.id.view);

		draw(activity, grid, 1, 2, 3, 6);
		assertFalse(activity.isFinishing());
		assertEquals(activity.getString(R.string.string_input_password_err), ShadowToast.getTextOfLatestToast());

		draw(activity, grid, 1, 2, 3, 5);
		assertTrue(activity.isFinishing());
		list.pause().resume();
		assertNull(shadowOf(StartPath.app()).getNextStartedActivity());
	}

	// A drag through the centres of the given points (1-9, row by row), laid out as the view lays
	// them out: a square as wide as the screen, centred in the view, three cells a side.
	@SuppressWarnings("deprecation")
	static void draw(android.app.Activity activity, View grid, int... points) {
		int screenWidth = ((WindowManager) activity.getSystemService(android.content.Context.WINDOW_SERVICE))
				.getDefaultDisplay().getWidth();
		int w = grid.getWidth(), h = grid.getHeight();
		float side = Math.min(Math.min(w, h), screenWidth);
		float cell = side / 3f;
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < points.length; i++) {
			int p = points[i] - 1;
			float x = (w - side) / 2f + cell * (p % 3) + cell / 2f;
			float y = (h - side) / 2f + cell * (p / 3) + cell / 2f;
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			grid.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, x, y, 0));
			if (i == points.length - 1)
				grid.dispatchTouchEvent(MotionEvent.obtain(t, t + i + 1, MotionEvent.ACTION_UP, x, y, 0));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
