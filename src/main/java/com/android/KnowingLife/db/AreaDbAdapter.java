/*
 * Wraps the "area.db" SQLite file, whose AreaPartTable holds a tree of area rows linked by FUpRID
 * and ordered by FOrderNo. Call openArea before any query or write, and CloseDb afterwards.
 * getArea returns an open Cursor that the caller must close. refreshAreaPartInfo applies one
 * synced record, inserting or updating it when FFlag is 1 and deleting it otherwise; the
 * transaction methods let a caller batch many such calls. The helper's onCreate and onUpgrade are
 * empty, so every query relies on AreaPartTable already being in the file.
 */
package com.android.KnowingLife.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.KnowingLife.dto.AuxRegionInfo;

public class AreaDbAdapter {

	/**
	 * The iType value that selects top-level rows (FGradeCode 'SJ') instead of the children of a
	 * parent.
	 */
	private static final int I_POP_PROVINCE = 0;
	private static final String Area_DB = "area.db";
	DataBaseHelper dbHelper;
	private SQLiteDatabase myDataBase;
	private final Context myContext;
	String TAD = "Area";

	public AreaDbAdapter(Context context) {
		this.myContext = context;
	}

	/**
	 * 打开地区数据库
	 */
	public void openArea() {
		dbHelper = new DataBaseHelper(myContext, Area_DB);
		myDataBase = dbHelper.getWritableDatabase();
	}

	/**
	 * 获取区组数据
	 * 
	 * @param iType
	 *            0 获取省份的数据，其他值获取非省份的数据
	 * @param sUpId
	 *            iType = 0 时不使用此参数，否则为上级区组编号
	 */
	public Cursor getArea(int iType, String sUpId) {

		StringBuffer sSql = new StringBuffer();
		String[] args = null;
		sSql.append("select * from ");
		sSql.append("AreaPartTable");
		sSql.append(" ");
		// Example: getArea(2, "X") builds "select * from AreaPartTable  where  FUpRID=?  order by
		// fOrderNo" with args ["X"], while getArea(0, anything) ignores sUpId and passes null
		// args.
		if (iType == I_POP_PROVINCE) {
			sSql.append(" where FGradeCode=");
			sSql.append("'SJ'");
		} else {
			sSql.append(" where  FUpRID=? ");
			args = new String[] { String.valueOf(sUpId) };
		}
		sSql.append(" order by fOrderNo");
		return myDataBase.rawQuery(sSql.toString(), args);
	}

	/**
	 * 获取区组数据
	 * 
	 * @param isProvince
	 *            true 获取省份的数据，false 获取非省份的数据
	 * @param sUpId
	 *            isProvince 为 true 时不使用此参数，否则为上级区组编号
	 */
	public Cursor getArea(Boolean isProvince, String sUpId) {

		// Builds the same query as the int overload; a null isProvince throws NullPointerException
		// when it is unboxed in the if.
		StringBuffer sSql = new StringBuffer();
		String[] args = null;
		sSql.append("select * from ");
		sSql.append("AreaPartTable");
		sSql.append(" ");
		if (isProvince) {
			sSql.append(" where FGradeCode=");
			sSql.append("'SJ'");
		} else {
			sSql.append(" where  FUpRID=? ");
			args = new String[] { String.valueOf(sUpId) };
		}
		sSql.append(" order by fOrderNo");
		return myDataBase.rawQuery(sSql.toString(), args);
	}

	/**
	 * 刷新更新或者删除区组内的数据内容
	 */
	public void refreshAreaPartInfo(AuxRegionInfo itmAreaPartInfo) {

		/*
		 * FFlag 为 1 时新增或修改，否则删除
		 */
		if (itmAreaPartInfo.getFFlag() == 1) {
			ContentValues content = new ContentValues();
			content.put("FRID", itmAreaPartInfo.getFRID());
			content.put("FName", itmAreaPartInfo.getFName());
			content.put("FGradeCode", itmAreaPartInfo.getFGradeCode());
			content.put("FUpRID", itmAreaPartInfo.getFUpRID());
			content.put("FOrderNo", itmAreaPartInfo.getFOrderNo());
			// A lookup on FRID decides between update and insert, which costs one extra query per
			// record.
			if (isExsitThisValue("FRID", itmAreaPartInfo.getFRID(),
					" AreaPartTable ")) {
				myDataBase.update(" AreaPartTable ", content, " FRID = ?",
						new String[] { String.valueOf(itmAreaPartInfo.getFRID()) });
			} else {
				myDataBase.insert(" AreaPartTable ", null, content);
			}
		} else
			deleteAreaInfo(itmAreaPartInfo.getFRID());
	}

	/**
	 * 删除区组内
	 * 
	 * @param ID
	 */
	public void deleteAreaInfo(String ID) {
		String del = "delete from AreaPartTable where FRID = ?";
		// The id is bound as a parameter, so quotes in it cannot alter the statement.
		myDataBase.execSQL(del, new Object[] { String.valueOf(ID) });
	}

	/**
	 * 判断是否已经在数据库中存在
	 * 
	 * @param vValue
	 *            值
	 * @param Table
	 *            表
	 * @return 存在真
	 */
	private boolean isExsitThisValue(String sName, String vValue, String Table) {
		// Column and table names are concatenated into the SQL and only the value is bound, so
		// callers must pass fixed names.
		String sql = "select * from " + Table + " where " + sName + " = ? ";

		Cursor cursor = myDataBase.rawQuery(sql, new String[] { String.valueOf(vValue) });
		int count = cursor.getCount();
		cursor.close();
		return count > 0;
	}

	/**
	 * 关闭区组数据库
	 */
	public void CloseDb() {
		if (myDataBase != null && myDataBase.isOpen())
			myDataBase.close();
		if (dbHelper != null)
			dbHelper.close();
	}

	/**
	 * 新的事务
	 */
	public void openTransaction() {
		// Pair with setTransactionSuccessful and endTransaction; if endTransaction runs without
		// the success call, SQLite rolls back every change since beginTransaction.
		myDataBase.beginTransaction();
	}

	public void setTransactionSuccessful() {
		myDataBase.setTransactionSuccessful();
	}

	public void endTransaction() {
		myDataBase.endTransaction();
	}

	/**
	 * 打开数据库文件的帮助类
	 */
	public class DataBaseHelper extends SQLiteOpenHelper {

		public DataBaseHelper(Context context, String name) {

			// Version 15 with an empty onUpgrade, so changing this number runs no migration.
			super(context, name, null, 15);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

		@Override
		public synchronized void close() {

			// Closing the helper also closes the outer adapter's myDataBase field before the
			// superclass releases its own handle.
			if (myDataBase != null)
				myDataBase.close();

			super.close();

		}

	}
}
