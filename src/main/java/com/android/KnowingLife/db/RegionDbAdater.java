/*
 * Looks up the location text for a phone number in the "tel.db" SQLite file. Call open, then
 * GetSite as often as needed, then CloseDb, as ContactsHelper.getCallEntries does. The helper
 * creates no tables, so lookups rely on the location tables already being in the file. SiteID,
 * CompanyID and Version stay "" because nothing in this class assigns them.
 */
package com.android.KnowingLife.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RegionDbAdater {

	/**
	 * 数据库文件名
	 */
	private static final String Region_PREFIX = "tel.db";
	DataBaseHelper dbHelper;
	private SQLiteDatabase myDataBase;
	private String SiteID = "";
	private String CompanyID = "";
	private String Version = "";
	private final Context myContext;

	public String getVersion() {
		return Version;
	}

	public String getCompanyID() {
		return CompanyID;
	}

	public String getSiteID() {
		return SiteID;
	}

	public RegionDbAdater(Context context) {
		this.myContext = context;
	}

	public void open() {
		dbHelper = new DataBaseHelper(myContext, Region_PREFIX);
		myDataBase = dbHelper.getWritableDatabase();
	}
	
	/**
	 * 查询归属地
	 * 
	 * @param strAlea
	 *            区域编号
	 * @param num
	 *            号码
	 * @return 返回区域
	 */
	public String GetSite(String strAlea, String num) {

		String sReault = "";
		// A null number returns "" without a query; any exception during the lookup is caught, so
		// that also yields "".
		if (num == null) {
			return sReault;
		}
		
		Cursor cursor = null;
		try {
			StringBuffer sSql = new StringBuffer();
			sSql.append("select location");
			sSql.append(" from ");
			// Numbers starting with 0 are looked up in tel_location and all others in
			// mob_location, both keyed by strAlea as _id (without its first character for tel_location).
			if (num.startsWith("0")) {
				sSql.append(" tel_location ");
				// Example: strAlea "010" becomes "10" before the lookup; an empty or null strAlea
				// throws here, and the catch turns that into "".
				strAlea = strAlea.substring(1, strAlea.length());
			} else {
				sSql.append(" mob_location ");
			}
			sSql.append("where _id=?");
			cursor = myDataBase.rawQuery(sSql.toString(), new String[] { String.valueOf(strAlea) });
			// Only the first matching row is read; no match leaves the result "".
			if (cursor.moveToFirst()) {
				sReault = cursor.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return sReault;
	}
	
	public void CloseDb() {
		if (myDataBase != null && myDataBase.isOpen())
			myDataBase.close();
		if (dbHelper != null)
			dbHelper.close();

	}

	/**
	 * 打开数据库文件的帮助类
	 */
	public class DataBaseHelper extends SQLiteOpenHelper {

		public DataBaseHelper(Context context, String name) {

			// Version 1 with empty callbacks, so opening never creates or migrates tables.
			super(context, name, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

		@Override
		public synchronized void close() {

			if (myDataBase != null)
				myDataBase.close();

			super.close();

		}
	}
}
