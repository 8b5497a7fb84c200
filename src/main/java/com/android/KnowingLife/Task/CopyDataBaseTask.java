/*
 * Copies the bundled tel.db and area.db assets into the app's databases directory once, on a
 * background thread, between the listener's onStart and onEnd calls on the UI thread. Each copy is
 * guarded by a preference flag that defaults to true and is cleared only after that copy succeeds.
 */
package com.android.KnowingLife.Task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.AsyncTask;

import com.android.KnowingLife.intenet.WebData;
import com.android.KnowingLife.interfaces.TaskStartAndEnd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 复制数据库到应用数据目录
 */
@SuppressLint("SdCardPath")
public class CopyDataBaseTask extends AsyncTask<Object, Void, Boolean> {
	private String DB_PATH;
	private Context context;// 上下文对象
	/**
	 * onStart is called before the background work and onEnd(null) after it, whatever happened.
	 */
	private TaskStartAndEnd copyDbEnd;//AsyncTask监听

	public CopyDataBaseTask(Context context, TaskStartAndEnd copyDbEnd) {
		this.context = context;
		this.copyDbEnd = copyDbEnd;
	}

	/**
	 * 线程开始执行前的准备工作
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		copyDbEnd.onStart();// 开始执行后台操作监听
	}

	/**
	 * 后台执行文件复制
	 */
	@Override
	protected Boolean doInBackground(Object... params) {
		WebData.getInstance();
		SharedPreferences sharedPreferences = WebData.getSharedPreferences();
		try {
			// A missing flag reads as true, so a fresh install copies. An exception in the tel.db
			// copy skips area.db too and leaves both flags set, so the next run retries.
			if (sharedPreferences.getBoolean("IsUpdateDatabaseV3",true)) {// 校验是否复制过
				initDataBase("tel.db");// 复制到数据库目录
				WebData.getInstance();
				WebData.getSharedPreferences().edit().putBoolean("IsUpdateDatabaseV3", false).commit();// 存储复制完成标志
			}
			if (sharedPreferences.getBoolean("IsUpdateAreaV2", true)) {// 校验是否复制过
				initDataBase("area.db");// 复制到数据库目录
				WebData.getInstance();
				WebData.getSharedPreferences().edit()
						.putString("updata_area", "2013-11-05 10:09:58")
						.putBoolean("IsUpdateAreaV2", false).commit();// 存储复制完成标志
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Always null; success shows only through the preference flags.
		return null;
	}

	/**
	 * 文件复制完成后
	 */
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		copyDbEnd.onEnd(null);
	}

	/**
	 * 实现文件的复制
	 * 
	 * @throws IOException
	 */
	public void initDataBase(String dataBaseName) throws IOException {
		String outFileName = "";
		// The target is the app's databases directory, where SQLiteOpenHelper opens them.
		DB_PATH = context.getDatabasePath(dataBaseName).getParent() + "/";
		File dbFile = new File(DB_PATH+dataBaseName);
		if(dbFile.exists()){
			// Deleting first lets the exists check below pass, so the asset replaces any old copy.
			dbFile.delete();
		}
		try {
			AssetManager assetManager = context.getAssets();// 获取需要复制的数据库资源文件
			outFileName = DB_PATH + dataBaseName;// 目的文件地址
			File f = new File(DB_PATH);
			if (!f.exists()) {
				f.mkdir();
			}
			if (!(new File(outFileName)).exists()) {
				InputStream myInput = assetManager.open(dataBaseName);
				try {
					OutputStream myOutput = new FileOutputStream(outFileName);
					try {
						byte[] buffer = new byte[1024];
						int length;
						// read returns -1 at end of stream, which ends the loop; each chunk is at
						// most 1024 bytes.
						while ((length = myInput.read(buffer)) > 0) {
							myOutput.write(buffer, 0, length);
						}

						myOutput.flush();
					} finally {
						myOutput.close();
					}
				} finally {
					myInput.close();
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			// Errors are logged and rethrown, so doInBackground does not set the flag.
			throw e;
		}
	}
}
