/*
 * Records network usage as rows of bytes, network type and epoch-millisecond time in an SQLite
 * table, and sums them per network type from a start instant. One static SQLiteOpenHelper, set up
 * under the class lock, is shared by all instances, and each instance keeps the writable database
 * it opened. The today and month queries build local midnight with Calendar and pass it to
 * selectTrafficFrom. The caller owns the returned cursor and must close it.
 */
package com.android.KnowingLife.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Calendar;

/**
 * Network usage records in TrafficTable of traffic.db. All instances share one helper, so it can
 * be used from any thread.
 */
public class TrafficDataAdapter {

	private static final String TRAFFIC_DB = "traffic.db";
	private static final String TABLE = "TrafficTable";
	private static DataBaseHelper dbHelper;
	private static Context appContext;
	private SQLiteDatabase myDataBase;

	public TrafficDataAdapter(Context context) {
		synchronized (TrafficDataAdapter.class) {
			// One helper per application, made again only if the application changes.
			if (dbHelper == null || appContext != context.getApplicationContext()) {
				appContext = context.getApplicationContext();
				dbHelper = new DataBaseHelper(appContext);
			}
			// The first open runs DataBaseHelper.onCreate, so the table exists before any insert.
			myDataBase = dbHelper.getWritableDatabase();
		}
	}

	/**
	 * 记录一次流量
	 * 
	 * @param bytes
	 *            使用的字节数
	 * @param netType
	 *            0 WIFI，1 2G/3G
	 */
	public boolean insertNow(long bytes, int netType) {
		ContentValues content = new ContentValues();
		content.put("FBytes", bytes);
		content.put("FNetType", netType);
		content.put("FTime", System.currentTimeMillis());
		return myDataBase.insert(TABLE, null, content) != -1;
	}

	/**
	 * 今日流量，每种网络一行：第0列字节数，第1列网络类型
	 */
	public Cursor selectTrafficOfToday() {
		Calendar cal = Calendar.getInstance();
		// For example, at 15:42 this yields 00:00:00.000 of today in the default time zone.
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return selectTrafficFrom(cal.getTimeInMillis());
	}

	/**
	 * 本月流量，每种网络一行：第0列字节数，第1列网络类型
	 */
	public Cursor selectTrafficOfMonth() {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return selectTrafficFrom(cal.getTimeInMillis());
	}

	private Cursor selectTrafficFrom(long time) {
		// Gives one row for each network type that has records since time. A type with no records
		// gives no row, and no records at all give an empty cursor.
		String sql = "select sum(FBytes), FNetType from " + TABLE
				+ " where FTime >= ? group by FNetType";
		return myDataBase.rawQuery(sql, new String[] { String.valueOf(time) });
	}

	/**
	 * 流量数据库的帮助类
	 */
	private static class DataBaseHelper extends SQLiteOpenHelper {

		public DataBaseHelper(Context context) {
			// This is version 1 and onUpgrade is empty, so raising the version leaves the old
			// table unchanged.
			super(context, TRAFFIC_DB, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table " + TABLE
					+ " (FID integer primary key autoincrement, FBytes integer, FNetType integer, FTime integer)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
