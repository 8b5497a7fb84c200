/*
 * Asks the server to take the user out of a site through "PostQuitSiteV95" and, on success,
 * deletes the site's local data inside one database transaction before telling the listener.
 * params[0] is the site code and params[1] a number. The value 3 removes only the site's top-level
 * link row in tbGroupNext. Other values walk the tbGroupNext hierarchy through deleteSite,
 * removing link rows and the site's rows in BbDataFetchRec, PbBasePhone and tbSiteTypeInfo. The
 * listener must be set with setListener before execute, since onPreExecute and onPostExecute call
 * it directly.
 */
package com.android.KnowingLife.Task;

import android.database.Cursor;
import android.os.AsyncTask;

import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.dto.AuxPhoneParam;
import com.android.KnowingLife.dto.WebResult;
import com.android.KnowingLife.intenet.WebService;
import com.android.KnowingLife.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.UserUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class PostQuitSiteTask extends
		AsyncTask<Object, Integer, WebResult<Object>> {

	/**
	 * No constructor sets this; it stays null until setListener is called.
	 */
	private TaskBaseListener<Object> listener;
	
	public TaskBaseListener<Object> getListener() {
		return listener;
	}

	public void setListener(TaskBaseListener<Object> listener) {
		this.listener = listener;
	}

	@Override
	protected WebResult<Object> doInBackground(Object... params) {
		Type itemType = new TypeToken<Object>(){}.getType();
		Type WebResultType = new TypeToken<WebResult<Object>>(){}.getType();
		
		WebService<Object> mWebServise = new WebService<Object>(itemType,WebResultType);
		// The device serial number comes from the shared AuxPhoneParam instance, and
		// params[0].toString() is sent as fSCode.
		WebResult<Object> result = mWebServise.getResult("PostQuitSiteV95", 
				new String[]{"uid","password","serialNo","fSCode"},
				new String[]{UserUtil.getFUID(),UserUtil.getFPassword(),AuxPhoneParam.getAuxPhoneParam().getFSerialNo(),params[0].toString()});
		
		//如果成功，则本地数据需要删除
		if(result.isSuccess()){
			// setTransactionSuccessful is reached only if every deletion returns normally; an
			// exception is printed and swallowed, so the result handed to the listener still
			// carries the server's success flag.
			MainDbAdater.getInstance().openTransaction();
			try{
			 // params[1] must parse as an integer, or Integer.valueOf throws into the catch below;
			 // for example "3" deletes only the row whose FNextCode is the site code and whose
			 // FPreCode is empty.
			 if(Integer.valueOf(params[1].toString())==3){
				 MainDbAdater.getInstance().deleteTableByKey("tbGroupNext",
						 "FNextCode=? and FPreCode=?", new String[]{params[0].toString(),""});
			 }else{
				 deleteSite(params[0].toString(),true);
			 }
			 MainDbAdater.getInstance().setTransactionSuccessful();
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				MainDbAdater.getInstance().endTransaction();
			}
			
		}
		return result;
	}

	@Override
	protected void onPostExecute(WebResult<Object> result) {
		super.onPostExecute(result);
		listener.onTaskEnd();
		
		// The default branch takes flag 3 and every other value not listed, passing the server
		// message to onFail.
		switch(result.getResultFlag()){
		case 0:
			listener.onSuccess(null);
			break;
		case 1:
			listener.onNoWeb();
			break;
		case 2:
			listener.onPasswordError();
			break;
		default:
			listener.onFail(result.getMsg());
			break;
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		listener.onTaskStart();
	}
	/**
	 * 递归删除
	 * 判断是否存在上端
	 * 有则继续下删
	 * 无则删除自身
	 */
	void deleteSite(String siteCode,boolean isFirst){
		// Site codes are spliced into raw where-clauses for isExsitThisValue and queryData, so a
		// quoted copy is used there, while the parameterised deleteTableByKey calls take the code
		// as is.
		String quotedCode = escapeSql(siteCode);
		if(isFirst){
			//第一层直接删除自身的顶层关系
			MainDbAdater.getInstance().deleteTableByKey("tbGroupNext",
					 "FNextCode=? and FPreCode=?", new String[]{siteCode,""});
			// At the first level the top-level link was just removed, so the site's info is
			// deleted when no link with a non-empty parent remains; deeper levels instead check
			// for a remaining top-level link.
			if(!MainDbAdater.getInstance().isExsitThisValue("FNextCode='"+quotedCode+"' and FPreCode<>''"
					 , "tbGroupNext")){
				 deleteSiteInfo(siteCode);
			 }
		}else{
			//其余层首先判断是否存在上端
			if(!MainDbAdater.getInstance().isExsitThisValue("FNextCode='"+quotedCode+"' and FPreCode=''"
					 , "tbGroupNext")){
				 deleteSiteInfo(siteCode);
			 }
		}
		
		 // At every level, if no link row of any kind still names this site as child its info is
		 // deleted; otherwise all links with this site as child are removed.
		 if(!MainDbAdater.getInstance().isExsitThisValue("FNextCode='"+quotedCode+"'"
				 , "tbGroupNext")){
			 //无上端则直接删除	 
			 deleteSiteInfo(siteCode);
		 }else{
			 //有上端则删除上端关系
			 MainDbAdater.getInstance().deleteTableByKey("tbGroupNext",
					 "FNextCode=?", new String[]{siteCode});
		 }
		// Children are sites in tbJoinSite whose code appears as FNextCode in a link whose
		// FPreCode is this site; each child's link to this site is deleted before recursing with
		// isFirst false.
		Cursor cursor = MainDbAdater.getInstance().queryData("tbJoinSite",
				new String[]{"FSCode"},
				"FSCode in(select FNextCode from tbGroupNext where FPreCode='"+quotedCode+"')"
				, "");
		if(cursor != null){
			try{
			while(cursor.moveToNext()){
				String code = cursor.getString(cursor.getColumnIndex("FSCode"));
				MainDbAdater.getInstance().deleteTableByKey("tbGroupNext",
						 "FNextCode=? and FPreCode=?", new String[]{code,siteCode});
				//递归删除
				 deleteSite(code,false);
				}
			}finally{
				// The cursor is closed in finally, even when a recursive call throws.
				cursor.close();
			}
		}
	}

	// 转义单引号，防止拼接进 SQL 的站点编号破坏语句
	private static String escapeSql(String value){
		// String.valueOf turns a null code into the text "null" instead of throwing, and each
		// single quote is doubled, e.g. O'K becomes O''K.
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * Removes the site's rows by FSCode from three tables; tbGroupNext link rows are left to
	 * deleteSite.
	 */
	private void deleteSiteInfo(String siteCode){
		String where = "FSCode=?";
		String[] whereArgs = {siteCode};
		MainDbAdater.getInstance().deleteTableByKey("BbDataFetchRec", where, whereArgs);
		 MainDbAdater.getInstance().deleteTableByKey("PbBasePhone", where, whereArgs);
		 MainDbAdater.getInstance().deleteTableByKey("tbSiteTypeInfo", where, whereArgs);
	}

	
}
