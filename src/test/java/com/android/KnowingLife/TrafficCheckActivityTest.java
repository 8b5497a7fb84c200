/*
 * Checks that the traffic screen sums stored byte counts per network type for today and for this
 * month. It writes three records at the current time through TrafficDataAdapter. It then writes
 * two older records straight into traffic.db, each one millisecond before a day or month boundary.
 * The screen is built afterwards and its four labels are compared with sums worked out from those
 * records.
 */
package com.android.KnowingLife;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.TextView;

import com.android.KnowingLife.db.TrafficDataAdapter;
import com.android.KnowingLife_CYKX.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class TrafficCheckActivityTest {

	@Test
	public void showsTodayAndMonthSumsPerNetType() {
		Application app = RuntimeEnvironment.getApplication();
		// Recorded as WebData and AsyncImageSaveLoader record traffic: 0 WIFI, 1 2G/3G.
		TrafficDataAdapter adapter = new TrafficDataAdapter(app);
		// 1,048,576 + 524,288 = 1,572,864 bytes, so today's WIFI figure is 1.5MB.
		adapter.insertNow(1048576, 0);
		adapter.insertNow(524288, 0);
		// 1,000,000 / 1,048,576 ≈ 0.954 MB, shown as 0.95MB.
		adapter.insertNow(1000000, 1);
		// Older records: WIFI just before today (in this month unless today is the 1st), 2G/3G just
		// before this month.
		Calendar day = Calendar.getInstance();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		long startOfToday = day.getTimeInMillis();
		// With the time already zeroed, setting the day to 1 yields midnight at the start of this
		// month.
		day.set(Calendar.DAY_OF_MONTH, 1);
		SQLiteDatabase db = app.openOrCreateDatabase("traffic.db", 0, null);
		// One millisecond before today's midnight falls outside today's sum; it stays inside the
		// month unless today is the 1st.
		insert(db, 1048576, 0, startOfToday - 1);
		// One millisecond before the month starts, so these 5 MB count in neither 2G/3G sum,
		// leaving both at 0.95MB.
		insert(db, 5 * 1048576, 1, day.getTimeInMillis() - 1);
		db.close();
		boolean firstOfMonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) == 1;

		TrafficCheckActivity activity = Robolectric.buildActivity(TrafficCheckActivity.class).setup().get();
		// Runs main-looper tasks that fall due within one second, so work the screen posts has
		// filled the labels before they are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		assertEquals("今日已用：1.5MB", text(activity, R.id.tv_wifi_day));
		assertEquals("今日已用：0.95MB", text(activity, R.id.tv_gprs_day));
		// On a later day: 1.5 MB today plus 1 MB yesterday = 2.5MB; on the 1st, yesterday belongs
		// to last month and the sum stays 1.5MB.
		assertEquals(firstOfMonth ? "本月已用：1.5MB" : "本月已用：2.5MB", text(activity, R.id.tv_wifi_month));
		assertEquals("本月已用：0.95MB", text(activity, R.id.tv_gprs_month));
	}

	private static void insert(SQLiteDatabase db, long bytes, int netType, long time) {
		ContentValues values = new ContentValues();
		values.put("FBytes", bytes);
		values.put("FNetType", netType);
		values.put("FTime", time);
		db.insert("TrafficTable", null, values);
	}

	private static String text(TrafficCheckActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
