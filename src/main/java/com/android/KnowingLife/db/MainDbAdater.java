/*
 * Looks up phone numbers and keeps site, member and relation tables in one writable SQLite
 * database, and also reads the device's contacts, SIM book and call log through the stored
 * Context. One shared instance is created by getInstance(Context), which opens the database at
 * once; the static refresh methods and the plain getInstance() return or use that instance, so
 * getInstance(Context) must run first or they get null. Number lookups search PbBasePhone's phone
 * columns and the contacts provider, and getBaseInfo merges the two results by a saved preference.
 * The generic query, insert, update and upsert helpers build SQL from the strings they are given,
 * and the transaction wrappers let callers group several of these writes.
 */
package com.android.KnowingLife.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.android.KnowingLife.dto.AuxJoinSiteInfo;
import com.android.KnowingLife.dto.AuxSiteGetTime;
import com.android.KnowingLife.dto.AuxSiteMembNameOrder;
import com.android.KnowingLife.dto.AuxSiteMember;
import com.android.KnowingLife.entity.AreaCode;
import com.android.KnowingLife.entity.PhoneRelation;
import com.android.KnowingLife.intenet.WebData;
import com.android.KnowingLife.util.Globals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class MainDbAdater{ 
	/**
	 * DDL for the SmsCallBack table; IF NOT EXISTS lets it be run more than once, for example
	 * through addTable, without error.
	 */
	public static final String TABSMSCALLBACK = "create table IF NOT EXISTS SmsCallBack(_id INTEGER PRIMARY KEY,FPhoneNumber varchar,FNewTime Long)";
	public static final String TB_SMS_CALL_BACK = "SmsCallBack";
	private Context context;
	private SQLiteHelper dbHelper;
	private SQLiteDatabase mSQLiteDatabase=null;
	/**
	 * Shared instance; it stays null until getInstance(Context) is first called, and it is never
	 * reset here.
	 */
	private static MainDbAdater _instance; 
    //群组通素有关
    //群组三级关联关系
	public static String[] paraUpdateBusiThreeID={"FUpID","FTID","FName","FMemCount","FUpdateCount"};
    public static String[] paraInsertBusiThreeID={"FUpID","FTID","FName","FMemCount","FUpdateCount","FFlag"};
    public static String[] paraInsertComingNumber={"FPhoneNumber","FNewTime"};
    public static String[] paraUpDateComingTime={"FNewTime"};
/**
 * Opens the writable database right away, so the first getInstance(Context) pays the cost of any
 * create or upgrade done in SQLiteHelper; the stored context is later used for every
 * content-provider query.
 */
public MainDbAdater(Context context) {
	 super();
	 this.context=context;
     this.dbHelper = new SQLiteHelper(this.context);
     mSQLiteDatabase=this.dbHelper.getWritableDatabase();
 }
 /**
  * Lazy and unsynchronized: the first caller's context is kept, and contexts passed on later calls
  * are ignored.
  */
 public static MainDbAdater getInstance(Context context) {
         if (_instance == null) {
             _instance = new MainDbAdater(context);
         }
         return _instance;
     }
 /**
  * Returns null until getInstance(Context) has run; refreshSiteInfo, refreshSiteOther,
  * refreshSiteGetTime and refreshSiteMember all go through this.
  */
 public static MainDbAdater getInstance() {
     return _instance;
 }
 /**
  * Closes the helper and its database; mSQLiteDatabase is not reopened anywhere here, so no other
  * method should be called on this instance afterwards.
  */
 public void close() {
         this.dbHelper.close();
         return;
     }
 /**
  * Keeps only relations with FIsAdd 1 and removes those marked 0 or 2; the result is always true,
  * because execSQL reports failure by throwing.
  */
 public Boolean deleteRelative() {
         String sql = "delete from PbRelative where FIsAdd='0' or FIsAdd='2'";
         mSQLiteDatabase.execSQL(sql);return Boolean.valueOf(true);
     }
//////////////////////////////////////////////通话记录中的需要的内容///////////////////////
/**
 *    
 * @param sPhoneid 该BPID关联的用户
 * @param strBpid 选择的BPID
 */
public void updateRelative(String sPhoneid, String strBpid) {
       // Works in both directions of the pair: the two updates turn FIsAdd 1 into 2, and the two
       // deletes remove FIsAdd 0 rows. The updates run first, and because the deletes only match
       // 0, rows just set to 2 survive. Example: rows (A,B,1) and (B,A,0) become (A,B,2), and
       // (B,A) is deleted.
       String str = "update PbRelative set FIsAdd=2 where FBPID=?" +
        " and FRBPID = ? and FIsAdd =1 ";
         mSQLiteDatabase.execSQL(str, new Object[] { strBpid, sPhoneid });
         str = "update PbRelative set FIsAdd=2 where FRBPID=?" +
           " and FBPID = ? and FIsAdd =1 ";
         mSQLiteDatabase.execSQL(str, new Object[] { strBpid, sPhoneid });
         str = "delete from  PbRelative where FRBPID=?" + 
           " and FBPID = ? and FIsAdd =0";
         mSQLiteDatabase.execSQL(str, new Object[] { sPhoneid, strBpid });
         str = "delete from  PbRelative where FRBPID=?" + 
           " and FBPID = ? and FIsAdd =0";
           mSQLiteDatabase.execSQL(str, new Object[] { strBpid, sPhoneid });
 }
//////////////////////////////////////////////通话记录中的需要的内容///////////////////////
public HashMap<String,Object> getBaseInfo(AreaCode areaCode,boolean isHaveName){
 	// Both lookups always run; only the preference decides which one supplies the answer. The map
 	// always has job, img and id keys: img stays "" when the local result is used, and id stays 0
 	// when the site result is used.
 	final HashMap<String, Object> sResult =new  HashMap<String, Object>();
 	HashMap<String,Object> sSaveLocalName=getLocalAndSimNumber(areaCode);
 	HashMap<String,Object> sSaveSiteName=getSiteNumber(areaCode,isHaveName);
 	String job="";
 	String img="";
 	int id=0;
 	// IsLocalPriorityV2 defaults to false, so the site result wins unless it has no job text.
 	// Example: local {job "Li", id 42} and site {job "Li Acme Mgr", img "p.jpg"} give job "Li Acme
 	// Mgr", img "p.jpg", id 0.
 	boolean isLocalFirst= WebData.getInstance().getSharedPreferences().getBoolean("IsLocalPriorityV2", false);
	 if(isLocalFirst){
		// With local priority, a contact counts as found if it has a name or a nonzero contact id;
		// otherwise the site job and image are used.
		if((sSaveLocalName.get("job")!=null&&!sSaveLocalName.get("job").toString().equals(""))||(sSaveLocalName.get("id")!=null&&Integer.valueOf(sSaveLocalName.get("id").toString())!=0)){
		 job=sSaveLocalName.get("job")==null?"":sSaveLocalName.get("job").toString();
		 id=sSaveLocalName.get("id")==null?0:Integer.valueOf(sSaveLocalName.get("id").toString());
		}else{ 
		 job=sSaveSiteName.get("job")==null?"":sSaveSiteName.get("job").toString();	 
		 img=sSaveSiteName.get("img")==null?"":sSaveSiteName.get("img").toString();
		}
	}else{
		// Without local priority, the local name and id are used only when the site lookup gave no
		// job text.
		if(sSaveSiteName.get("job")==null||sSaveSiteName.get("job").toString().equals("")){
		 job=sSaveLocalName.get("job")==null?"":sSaveLocalName.get("job").toString();
		 id=sSaveLocalName.get("id")==null?0:Integer.valueOf(sSaveLocalName.get("id").toString());
		}else{
		 job=sSaveSiteName.get("job")==null?"":sSaveSiteName.get("job").toString();	 
		 img=sSaveSiteName.get("img")==null?"":sSaveSiteName.get("img").toString();
		}
   }
	sResult.put("job", job);
	sResult.put("img", img);
	sResult.put("id", id);
     return sResult;
 }
 /**
  * 根据号码在PbBasePhone表中查站点成员名字，并写入通话记录
  * @param context
  * @param areaCode
  */
 public String getNumberForSite(Context context,AreaCode areaCode){
   	 String sSiteName =null;
     StringBuffer sql = new StringBuffer();
 	 sql.append("select * from ");
 	 sql.append("PbBasePhone");
 	 sql.append(" where ");
 	 // siteSql starts as a copy of "select * from PbBasePhone where ", and the nine-column OR
 	 // filter is then appended to it.
 	 StringBuffer siteSql=new StringBuffer(sql);
 	 // The number is placed inside LIKE '%…%' on all nine phone columns, so any column that
 	 // contains it as a substring matches; flag 3 then narrows this down in code.
 	 siteSql.append("( FOPhone  like '%");
 	 siteSql.append(areaCode.getNumber());
 	 siteSql.append("%' or FHPhone like '%");
 	 siteSql.append(areaCode.getNumber());
 	 siteSql.append("%' or FMPhone like '%");
 	 siteSql.append(areaCode.getNumber());
 	 siteSql.append("%' or FPhone like '%");
 	 siteSql.append(areaCode.getNumber());
 	 siteSql.append("%' or FTPhone like '%");
 	 siteSql.append(areaCode.getNumber());
 	 siteSql.append("%' or FUPhone like '%");
 	 siteSql.append(areaCode.getNumber());
 	 siteSql.append("%' or FXPhone like '%");
 	 siteSql.append(areaCode.getNumber());
 	 siteSql.append("%' or FXTPhone like '%");
 	 siteSql.append(areaCode.getNumber());
 	 siteSql.append("%' or FXUPhone like '%");
 	 siteSql.append(areaCode.getNumber());
 	 siteSql.append("%' )");
 	 Cursor cursor=mSQLiteDatabase.rawQuery(siteSql.toString(), null);
 	 if(cursor!=null){
		 // Flags 1 and 2 take the first matching row as it is; flag 3 needs an exact match against
		 // one comma-separated entry. Any other flag leaves the name unset, so it becomes "未知".
		 switch(areaCode.getFlag()){
		   case 1:
		   case 2://模糊查询
			 if(cursor.moveToFirst()){
				 sSiteName=cursor.getString(cursor.getColumnIndex("FName"))+" "+cursor.getString(cursor.getColumnIndex("FCName"))+" "+cursor.getString(cursor.getColumnIndex("FJob"));
			 } 
			 break;
		   case 3://精确查询
			 String numParam[]={"FOPhone","FHPhone","FMPhone","FPhone","FTPhone","FUPhone","FXPhone","FXTPhone","FXUPhone"};
			 // Every row and every column is checked, and a later match overwrites an earlier one,
			 // so the last exact match in cursor order wins.
			 while(cursor.moveToNext()){
				 for(int i=0;i<numParam.length;i++){
					String number=cursor.getString(cursor.getColumnIndex(numParam[i]));
					if(!number.equals("")){
					 // The -1 limit keeps empty trailing pieces; for "111,222," the entries are
					 // "111", "222" and "", and only whole entries are compared.
					 String[] arrayOfNumber=number.split(",",-1);
					 for(String phone:arrayOfNumber){
						if(phone.equals(areaCode.getNumber())){
							sSiteName=cursor.getString(cursor.getColumnIndex("FName"))+" "+cursor.getString(cursor.getColumnIndex("FCName"))+" "+cursor.getString(cursor.getColumnIndex("FJob"));
						}
					 } 
				    }	 
				}
			 }
			 break;
		   }
	}
	cursor.close();
	// An empty or missing name is replaced by "未知", so the call log always gets some text.
	if(sSiteName==null||(sSiteName!=null&&sSiteName.equals(""))){
		sSiteName="未知";
	}
	ContentValues values=new ContentValues();
	values.put("name", sSiteName);
	// Updating CallLog.Calls needs call-log write permission on the device; the selection is an
	// exact number match, not the LIKE match used above.
	context.getContentResolver().update(CallLog.Calls.CONTENT_URI, values, "number=?", new String[]{areaCode.getNumber()});
	return sSiteName;
 }
 /**
  * 庞大名字
  * @param areaCode
  * @param isHaveName 是否姓名
  * @return
  */
 public HashMap<String,Object> getSiteNumber(AreaCode areaCode,boolean isHaveName){
	    HashMap<String, Object> result=new HashMap<String, Object>();
	    String sSiteName="";
	    StringBuffer sql = new StringBuffer();
		sql.append("select * from ");
		sql.append("PbBasePhone");
		sql.append(" where ");
		StringBuffer siteSql=new StringBuffer(sql);
		siteSql.append("( FOPhone  like '%");
		siteSql.append(areaCode.getNumber());
		siteSql.append("%' or FHPhone like '%");
		siteSql.append(areaCode.getNumber());
		siteSql.append("%' or FMPhone like '%");
		siteSql.append(areaCode.getNumber());
		siteSql.append("%' or FPhone like '%");
		siteSql.append(areaCode.getNumber());
		siteSql.append("%' or FTPhone like '%");
		siteSql.append(areaCode.getNumber());
		siteSql.append("%' or FUPhone like '%");
		siteSql.append(areaCode.getNumber());
		siteSql.append("%' or FXPhone like '%");
		siteSql.append(areaCode.getNumber());
		siteSql.append("%' or FXTPhone like '%");
		siteSql.append(areaCode.getNumber());
		siteSql.append("%' or FXUPhone like '%");
		siteSql.append(areaCode.getNumber());
		siteSql.append("%' )");
		Cursor cursor=mSQLiteDatabase.rawQuery(siteSql.toString(), null);
		if(cursor!=null){
			 switch(areaCode.getFlag()){
			   case 1:
			   case 2://模糊查询
				 if(cursor.moveToFirst()){
					 String name=cursor.getString(cursor.getColumnIndex("FName"));
					 String com_name=cursor.getString(cursor.getColumnIndex("FCName"));
					 String jobName=cursor.getString(cursor.getColumnIndex("FJob"));
					 String photoImg=cursor.getString(cursor.getColumnIndex("FPhotoUrl"));
					 sSiteName=" "+com_name+" "+jobName;
					 if(isHaveName){
						 sSiteName=name+sSiteName;
					 }
					 result.put("job", sSiteName);
					 result.put("img", photoImg);
				 } 
				 break;
			   case 3://精确查询
				 String numParam[]={"FOPhone","FHPhone","FMPhone","FPhone","FTPhone","FUPhone","FXPhone","FXTPhone","FXUPhone"};
				 // As in getNumberForSite, each exact match overwrites the map, so the last
				 // matching row in cursor order supplies both job and img.
				 while(cursor.moveToNext()){
					 for(int i=0;i<numParam.length;i++){
						String number=cursor.getString(cursor.getColumnIndex(numParam[i]));
						if(!number.equals("")){
						 String[] arrayOfNumber=number.split(",",-1);
						 for(String phone:arrayOfNumber){
							if(phone.equals(areaCode.getNumber())){
								String name=cursor.getString(cursor.getColumnIndex("FName"));
								String com_name=cursor.getString(cursor.getColumnIndex("FCName"));
								String jobName=cursor.getString(cursor.getColumnIndex("FJob"));
								String photoImg=cursor.getString(cursor.getColumnIndex("FPhotoUrl"));
								sSiteName=" "+com_name+" "+jobName;
								 if(isHaveName){
									 sSiteName=name+sSiteName;
								 }
								 result.put("job", sSiteName);
								 result.put("img", photoImg);
							}
						 } 
					    }	 
					}
				 }
				 break;
			   }
		}
		cursor.close();
		return result;
 }
 /**
  * 本地名字
  * @param areaCode
  * @return
  */
 public HashMap<String,Object> getLocalAndSimNumber(AreaCode areaCode){
    	HashMap<String, Object> result=new HashMap<String, Object>();
    	String sLocalName="";
    	if(areaCode.getFlag()!=4){
    	 int contractId=0;
    	 String networkNumber="";
    	 // Only the last four digits are used for flag 1; a number of four digits or fewer leaves
    	 // networkNumber empty, and "like '%'" then matches every phone row.
    	 if(areaCode.getNumber().length()>4){
    		networkNumber=areaCode.getNumber().substring(areaCode.getNumber().length()-4, areaCode.getNumber().length());
    	 }
		 String selection="";
		 switch(areaCode.getFlag()){
		   case 1:
			 // Example: "13812345678" gives "data1 like '%5678'". A contact stored as
			 // "138-1234-5678" passes this filter and then, once stripped, equals the number.
			 selection="data1 like '%"+networkNumber+"'";
			 break;
		   case 2:
			 // A null getEnd means one number; otherwise both getNumber and getEnd are accepted.
			 if(areaCode.getEnd()==null){//固定号码
				selection="data1 ='"+areaCode.getNumber()+"'";
			}else{//多个号码
			  	selection = "data1 in ('"+areaCode.getNumber()+"' , '"+areaCode.getEnd()+"')";
			}
			 break;
		   case 3:
			 selection = "data1 ='"+areaCode.getNumber()+"'";
			 break;
		 }
    	Cursor cursor = context.getContentResolver().query(
    			ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[] {
    			Phone.DISPLAY_NAME, Phone.CONTACT_ID, Phone.NUMBER}, selection,
    			null, null);	
         if(cursor.moveToFirst()){ 
        	// moveToPosition(i) sets the row at the start of each pass, so the moveToNext in the
        	// else branch does not change which row is read next.
        	for(int i=0;i<cursor.getCount();i++){
        	  cursor.moveToPosition(i);
        	    String number = cursor.getString(cursor
        			.getColumnIndexOrThrow(Phone.NUMBER)).replace(" ", "").replace("-", "");
        	  // endsWith lets a stored number with a prefix match a shorter incoming one; for
        	  // example, "+8613812345678" ends with "13812345678". The first match stops the loop.
        	  if(number.equals(areaCode.getNumber())||number.endsWith(areaCode.getNumber())){
        		sLocalName = cursor.getString(cursor
        			.getColumnIndexOrThrow(Phone.DISPLAY_NAME));
        		 contractId=cursor.getInt(cursor
         		.getColumnIndexOrThrow(Phone.CONTACT_ID));
        	    break;	  
        	  }else{
        		sLocalName="";
        		cursor.moveToNext();
        	   }
            }
		}else{
		  // The SIM book is read only when the contacts query returned nothing; if rows came back
		  // but none matched, the name stays "".
		  String simName= backNameForSim("content://icc/adn", areaCode.getNumber(), areaCode.getEnd(),areaCode.getNumber());  
		  sLocalName=simName==null?"":simName;
	    }
		cursor.close();
		if(!sLocalName.equals("")||contractId!=0){
			result.put("job",sLocalName);
			result.put("id", contractId);
		}
    	}
		return result;
	} 
 //获取SIM卡上的母虚拟表数据 
	public ArrayList<HashMap<String, String>> putSimDataToList(String uri) { 
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>(); 
		try { 
			// 获得ContentResolver 
			ContentResolver resolver = context.getContentResolver(); 
			// 游标 
			Cursor phoneCursor = resolver.query(Uri.parse(uri), new String[] { 
					"name", "number" }, null, null, null); 
			if (phoneCursor.moveToFirst()) { 
				while (!phoneCursor.isAfterLast()) { 
					HashMap<String, String> map = new HashMap<String, String>(); 
					String name = phoneCursor.getString(0); 
					String number = phoneCursor.getString(1); 
					map.put("name", name); 
					map.put("number", number); 
					list.add(map); 
					phoneCursor.moveToNext(); 
				} 
			} 
			phoneCursor.close(); 
		} catch (Exception e) { 
		} 
		return list; 
	} 
	/**
	 * 精确获取sim联系人 
	 * @param uri
	 * @param sNum
	 * @param sSubNum
	 * @param incoming
	 * @return
	 */
	public String backNameForSim(String uri,String sNum,String sSubNum,String incoming){ 
		String sName;
		HashMap<String, String> simDate=new HashMap<String, String>();
		try{
		    simDate = putSimDataToMap(uri); 
		    //判断区域码是否在里面
		    if(simDate.get(incoming)!=null){//+号区域码的数据
			 sName = simDate.get(incoming);
		    }else if(simDate.get(sNum)!=null){//手机或11位的数据
			 sName = simDate.get(sNum); 
		    }else{
			 sName=simDate.get(sSubNum);
		    }
		} catch(Exception e){sName="";} 
		return sName; 
	} 
		//获取SIM卡上的母虚拟表数据 
		public HashMap<String, String> putSimDataToMap(String uri) { 
			 HashMap<String, String> map = new HashMap<String, String>(); 
			// 获得ContentResolver 
			ContentResolver resolver = context.getContentResolver(); 
			// 游标 
			Cursor phoneCursor = resolver.query(Uri.parse(uri),null, null, null, null); 
			if (phoneCursor.moveToFirst()) { 
				while (!phoneCursor.isAfterLast()) { 
					String name = phoneCursor.getString(phoneCursor.getColumnIndexOrThrow("name")); 
					String number = phoneCursor.getString(phoneCursor.getColumnIndexOrThrow("number")); 
					map.put(number, name); 
					phoneCursor.moveToNext(); 
				} 
			} 
			phoneCursor.close(); 
			return map; 
		} 
	/**
	 * 过滤非法字符
	 */
	public static String StringFilter(String str) throws PatternSyntaxException {
		// 清除掉所有特殊字符
		String regEx = "[/\\:*?<>|\"\n\t']";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}
/**
*    获取设置关联时的 未关联用户
* @param sKey    关键字
* @param sBpid   当前选择的BPID值
*/
	
	public Cursor getNotRelativeData(String sKey,String sBpid) {
	     String s = StringFilter(sKey);
	     String str = "select FName,FCName,FJob,FBPID from PbBasePhone where ( FName like '%" + s +
	       "%'  or FCName like '%" + s + 
	       "%' or FJob like '%" + s + 
	       "%' ) and FBPID not in " + 
	       "(Select FRBPID from PbRelative where FBPID =?" + 
	       " and  FIsAdd !='2')  and FBPID != ?" + 
	       " and FIsSpecialNo <=" + Globals.getiCodeSpecialNo();
	     
	     Cursor cursor = mSQLiteDatabase.rawQuery(str, new String[] { sBpid, sBpid });
	     
	     return cursor;
	   }
	/**
	  *  得到已添加的用户列表
	  * @param strBpid 选择的BPID值
	  */
		public Cursor getRelativeListData(String strBpid) {
		     // Returns members that sBpid relates to and that are not marked FIsAdd 2; the outer
		     // ORDER BY on PbBasePhone.FOrderNo sets the row order, and the inner one has no
		     // effect on the IN test. The caller closes the cursor.
		     String sql = "select FName,FCName,FJob,FBPID from PbBasePhone where FBPID  in " + 
		       "(Select FRBPID from PbRelative where FBPID = ?" + 
		       " and FIsAdd != 2 order by FOrderNo)   order by FOrderNo";
		     return mSQLiteDatabase.rawQuery(sql, new String[] { strBpid });
		   }
    /**
     * 插入或修改内部分机的关系
     * @param contactRelation
     */
    public void insertOrUpdateRelation(PhoneRelation contactRelation) {
       ContentValues con = new ContentValues();
       
       con.put("FBPID", contactRelation.getBPID());
       con.put("FRBPID", contactRelation.getRBPID());
       con.put("FIsPrivate", contactRelation.getIsPrivate());
       con.put("FIsAdd", contactRelation.getIsAdd());
       con.put("FOrderNo", Integer.valueOf(Integer.parseInt(contactRelation.getOrder())));
       if (isExitRelationForBPIDAndRBPID(contactRelation.getBPID(), contactRelation.getRBPID())) {
           mSQLiteDatabase.update("PbRelative", con, 
             "FBPID =?" + 
             " and FRBPID " + 
             "=?", new String[] { contactRelation.getBPID(), contactRelation.getRBPID() });
       }else {
           con.put("FPRID", contactRelation.getPRID());
           mSQLiteDatabase.insert("PbRelative", null, con);
       }
     }
   /**
    * 是否已存在内部分机关系
    * @param strBpid
    * @param sPhoneid
    * @return
    */   
   private boolean isExitRelationForBPIDAndRBPID(String strBpid, String sPhoneid) {
	    String sql = "select FPRID from PbRelative where FBPID =? and FRBPID =?";
	    Cursor cursor = mSQLiteDatabase.rawQuery(sql, new String[] { strBpid, sPhoneid });
	    int len = cursor.getCount();
	    cursor.close();
	    if (len > 0) {
	      return true;
	    }
	      return false; 
 }
   /**
     * 得到某个人员关系的隐私情况
     * @param strBpid
     * @param sPhoneid
     * @return
     */
    public String getIsPrivateFromRelation(String strBpid, String sPhoneid)
    {
      String info = "";
      String sql = "select FIsPrivate from PbRelative where FBPID =?" + 
        " and FRBPID=?";
      Cursor cursor = mSQLiteDatabase.rawQuery(sql, new String[] { strBpid, sPhoneid });
      if (cursor.moveToFirst()) {
        info = cursor.getString(0);
      }
      cursor.close();
      return info;
    }
    /**
     * 开启事务
     */
    public void openTransaction(){
        mSQLiteDatabase.beginTransaction();
    }
    /**
     * 事务成功
     */
    public void setTransactionSuccessful(){
        mSQLiteDatabase.setTransactionSuccessful();
    }
    /**
     * 结束事务
     */
    public void endTransaction(){
        mSQLiteDatabase.endTransaction();
    }
    
    /**
     * 删除所有数据库内容
     */
    public void deleteAllData(){
        openTransaction();
    	String str="";
    	 	str="delete from tbJoinSite where FSCode<> '10000'";
        	mSQLiteDatabase.execSQL(str);
			str="delete from tbSiteMembNameOrder where FSCode<> '10000'";
        	mSQLiteDatabase.execSQL(str);
        	str="delete from tbSiteCustomeParam where FSCode<> '10000'";
        	mSQLiteDatabase.execSQL(str);
        	str="delete from BbDataFetchRec where FSCode<> '10000'";
        	mSQLiteDatabase.execSQL(str);	
        	str="delete from tbRecBPID";
        	mSQLiteDatabase.execSQL(str);
            str="delete from ToJoblist";
        	mSQLiteDatabase.execSQL(str);	 
        	str="delete from tbGroupNext where FNextCode<> '10000'";
        	mSQLiteDatabase.execSQL(str);		
        	str="delete from PbBasePhone where FSCode<> '10000'";
        	mSQLiteDatabase.execSQL(str);	  	 
        	str="delete from PbRelative";
        	mSQLiteDatabase.execSQL(str);	 
        	str="delete from tbSiteTypeInfo where FSCode<> '10000'";
        	mSQLiteDatabase.execSQL(str);
        	str="delete from tbBusiSiteAttr";
        	mSQLiteDatabase.execSQL(str);
        	str="delete from SubBusiSiteTable";
        	mSQLiteDatabase.execSQL(str);	
        	str="delete from tbBusiSiteMemberAttr";
        	mSQLiteDatabase.execSQL(str);	
        	str="delete from tbUserOrgan";
        	mSQLiteDatabase.execSQL(str);
        	str="delete from RegionSite";
        	mSQLiteDatabase.execSQL(str);
        	str="delete from SearchNoticeHistory";
        	mSQLiteDatabase.execSQL(str);
        	str="delete from NoticeRead";
        	mSQLiteDatabase.execSQL(str);
         setTransactionSuccessful();
         endTransaction();	
    }
    
    
	/**
	 * Matches sKey anywhere in eight phone columns (FPhone is not searched), skips members above
	 * the special-number level, and returns at most 10000 rows in _id order. sKey goes into the
	 * SQL text as it is.
	 */
	public Cursor getSitePhoneForNumber(String sKey)
	{
		String sql = " select FName,FCompany,FJob,FOPhone,FHPhone,FMPhone,FXPhone,FUPhone,FTPhone,FXUPhone,FXTPhone from  " + "PbBasePhone" +
     "  where  ( FMPhone  like '%" + sKey + "%' or FOPhone like '%" + sKey + "%' or FHPhone like '%" + 
     sKey + "%' or FUPhone like '%" + sKey + "%' or FTPhone like '%" + sKey + 
     "%' or FXTPhone like '%" + sKey + "%' or FXUPhone like '%" + sKey + 
     "%' or FXPhone like '%" + sKey + "%'  " + " ) and FIsSpecialNo <=" + Globals.getiCodeSpecialNo() + 
     " order by _id limit 10000";
	    Cursor cursor = mSQLiteDatabase.rawQuery(sql, null);
        return cursor;
	}
	
	/**
	 * typeIn is placed inside IN(...) exactly as given, so the caller supplies the list; for
	 * example, "1,2" gives "in(1,2)". The cursor has one row with a count column.
	 */
	public Cursor getSiteCount(String typeIn){
		String strSql = "select count(*) as count from PbSite where FSiteType in("+typeIn+") ";
		Cursor cursor = mSQLiteDatabase.rawQuery(strSql, null);
		return cursor;
	}
	/**
	 * 
	 * @param sTableName 需要查询的表名
	 * @param sWhere     "where"后的字句
	 * @param sOrder     "order by"后的字句
	 * @return           返回
	 */
	public Cursor queryAllData(String sTableName,String sWhere,String sOrder){
		StringBuffer sql=new StringBuffer();
		sql.append("select * from "+sTableName);
		if(!sWhere.trim().equals("")){
			sql.append(" where "+sWhere+" ");
		}
		if(!sOrder.trim().equals("")){
		  sql.append(" order by ");
		  sql.append(sOrder);
		}
		return mSQLiteDatabase.rawQuery(sql.toString(), null);
	}
	/**
	 * A null column array selects *. Example: ("PbBasePhone",{"FIsSpecialNo"},"FBPID='7'","") runs
	 * "select FIsSpecialNo from PbBasePhone where FBPID='7' ".
	 */
	public Cursor queryData(String sTableName,String[] arrColName,String sWhere,String sOrder){
		StringBuffer sql=new StringBuffer("select ");
		if(arrColName==null){
			sql.append("*");
		}else{
			for (int i = 0; i < arrColName.length; i++) {
				sql.append(arrColName[i]);
				if(i!=arrColName.length-1){
					sql.append(",");
				}
			}
		}
		sql.append(" from "+sTableName);
		if(!sWhere.trim().equals("")){
			sql.append(" where "+sWhere+" ");
		}
		if(!sOrder.trim().equals("")){
		  sql.append(" order by ");
		  sql.append(sOrder);
		}
		return mSQLiteDatabase.rawQuery(sql.toString(), null);
	}
	/**
	 * Every value is stored as its toString text, with null stored as "", so callers turn booleans
	 * into 1/0 first. arrField needs at least as many entries as arrColName. Returns the new row
	 * id, or -1 on failure.
	 */
	public long insertTable(String sTableName,String[] arrColName,Object[] arrField){
		ContentValues content=new ContentValues();
		for(int i=0;i<arrColName.length;i++){
		  content.put(arrColName[i], arrField[i]!=null?arrField[i].toString():"");
		}
		return mSQLiteDatabase.insert(sTableName, null, content);
	}
	/**
	 * Returns false when the column and value counts differ or the update throws; otherwise it
	 * returns true even if no row matched. A null or empty sWhere passes null to update, which
	 * changes every row in the table.
	 */
	public boolean updateTable(String sTableName,String[] arrColName,Object[] arrField,String sWhere){
		if(sTableName.length()!=0||arrColName.length!=0||arrField.length!=0){
			if(arrColName.length==arrField.length){
				try{
					ContentValues content=new ContentValues();
					for(int i=0;i<arrColName.length;i++){
						content.put(arrColName[i], arrField[i]==null?"":arrField[i].toString());
					}
				 	mSQLiteDatabase.update(sTableName, content, (sWhere!=null&&sWhere.length()>0)?sWhere:null, null);
				 	return true;
				 }
				catch(Exception e){
					return false;
				}
			}else{
				return false;
				}
		    }else{
			return false;
		  }
   }
	/**
	 * 存在符合where条件的记录则更新，否则插入
	 */
	public void insertOrUpdata(String sTableName,String[] arrColName,Object[] arrField,String where){
		if(isExsitThisValue(where,sTableName)){
			updateTable(sTableName, arrColName, arrField, where);
		}else{
			insertTable(sTableName, arrColName, arrField);
		}
	}
	public void deleteTableByKey(String table,String where,String[] whereArgs){
		mSQLiteDatabase.delete(table, where , whereArgs);
		}
	/**
	 * where must be a non-empty SQL condition, since it is appended straight after " where ".
	 * Returns true when at least one row matches.
	 */
	public boolean isExsitThisValue(String where,String Table){
		int count=0;
		String sql="select * from "+Table+" where "+where;
		Cursor cursor=mSQLiteDatabase.rawQuery(sql, null);
		if(cursor!=null){
			if(cursor.moveToNext()){
			count=cursor.getCount();}
				}
		cursor.close();
		if(count>0){return true;}
		else{
	    return false;}
	}
	public void addTable(String tabSql){
		mSQLiteDatabase.execSQL(tabSql);
	}
	/**
	 * sqlEscapeString wraps the text in single quotes and doubles any embedded quote; for example,
	 * O'Neil becomes 'O''Neil'. A null value becomes the text 'null'.
	 */
	private static String quote(Object value){
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}
	public void refreshSiteInfo(AuxJoinSiteInfo info)
	  {
	    // Upserts the site row keyed on FSCode and stores each boolean as 1/0; FIsInlaySite is 1
	    // only for site code "10000".
	    MainDbAdater.getInstance().insertOrUpdata("tbJoinSite", new String[] { "FDataRightCode", "FDescription", "FGradeCode", "FIsGroupSite", "FIsGroupUser", "FIsRealAudit", "FName", "FNewItemCount", "FNID", "FPhotoUrl", "FSCode", "FStatusCode", "FTypeCode", "FCreator", "FLinkEmail", "FLinkPerson", "FLinkPhone", "FLinkQQ", "FBID", "FIsRgnPlatform", "FIsOpenMobiNotice", "FIsOpenMobiTalk", "FIsOpenMobiInfo", "FIsOpenMobiNews", "FIsInlaySite" }, new Object[] { info.getFDataRightCode(), info.getFDescription(), info.getFGradeCode(), info.isFIsGroupSite() ? 1 : 0, info.isFIsGroupUser() ? 1 : 0, info.isFIsRealAudit() ? 1 : 0, info.getFName(), info.getFNewItemCount(), info.getFNID(), info.getFPhotoUrl(), info.getFSCode(), info.getFStatusCode(), info.getFTypeCode(), info.getFCreator(), info.getFLinkEmail(), info.getFLinkPerson(), info.getFLinkPhone(), info.getFLinkQQ(), info.getFBID(), info.isFIsRgnPlatform() ? 1 : 0, info.isFIsOpenMobiNotice() ? 1 : 0, info.isFIsOpenMobiTalk() ? 1 : 0, info.isFIsOpenMobiInfo() ? 1 : 0, info.isFIsOpenMobiNews() ? 1 : 0, !info.getFSCode().equals("10000") ? 0 : 1 }, "FSCode=" + quote(info.getFSCode()));
	  }
	/**
	 * Custom parameters are upserted by FSCode, but the name-order rows and the tbGroupNext link
	 * are plain inserts, so calling this twice for the same site adds them again.
	 */
	public static void refreshSiteOther(AuxJoinSiteInfo info, String preCode)
	  {
	    if (info.getOSiteCustomParam() != null) {
	      getInstance().insertOrUpdata("tbSiteCustomeParam", new String[] { "FSCode", "FType1ByName", "FType2ByName", "FDeptByName", "FMembByName" }, new Object[] { info.getFSCode(), info.getOSiteCustomParam().getFType1ByName(), info.getOSiteCustomParam().getFType2ByName(), info.getOSiteCustomParam().getFDeptByName(), info.getOSiteCustomParam().getFMembByName() }, "FSCode =" + quote(info.getFSCode()));
	    }
	    if (info.getLMembNameOrder() != null) {
	      for (int j = 0; j < info.getLMembNameOrder().size(); j++) {
	        AuxSiteMembNameOrder nameOrder = (AuxSiteMembNameOrder)info.getLMembNameOrder().get(j);
	        getInstance().insertTable("tbSiteMembNameOrder", new String[] { "FSCode", "FByIndex", "FByName", "FFieldName", "FIsShowList" }, new Object[] { info.getFSCode(), nameOrder.getFByIndex(), nameOrder.getFByName(), nameOrder.getFFieldName(), nameOrder.isFIsShowList() ? 1 : 0 });
	      }
	    }
	    getInstance().insertTable("tbGroupNext", new String[] { "FPreCode", "FNextCode" }, new Object[] { preCode, info.getFSCode() });
	  }
	/**
	 * The key is the pair FSCode plus FUser, so each flag keeps its own fetch time per site.
	 */
	public static void refreshSiteGetTime(AuxSiteGetTime time, String flag)
	  {
	    getInstance().insertOrUpdata("BbDataFetchRec", new String[] { "FSCode", "FFetchTime", "FUser" }, new Object[] { time.getFSCode(), time.getFLastGetTime(), flag }, "FSCode=" + quote(time.getFSCode()) + " and FUser=" + quote(flag));
	  }
	/**
	 * Reads the stored FIsSpecialNo for this BPID, using 0 when there is no row. The member is
	 * written only when FFlag is 1 and its special number is at least the stored one; otherwise
	 * the row is deleted. Example: stored 3 and incoming flag 1 with level 2 gives 2 >= 3, which
	 * is false, so the row is deleted.
	 */
	public void refreshSiteMember(AuxSiteMember siteMember, String FCID, String FSCode)
	  {
	    Cursor cursorRight = queryData("PbBasePhone", new String[] { "FIsSpecialNo" }, "FBPID=" + quote(siteMember.getFBPID()), "");
	    int right = 0;
	    if ((cursorRight != null) && (cursorRight.moveToNext())) {
	      right = cursorRight.getInt(0);
	    }
	    cursorRight.close();
	    if ((siteMember.getFFlag() == 1) && (siteMember.getFIsSpecialNo() >= right)) {
	      // FIsShowMemo is stored inverted (true becomes 0), while FIsOpenRemark and FIsRemark
	      // store true as 1.
	      getInstance().insertOrUpdata("PbBasePhone", new String[] { 
	        "FAddress", "FBackUrl", "FAverage", "FBindUID", "FBlookType", "FBPID", "FCarNumber", "FCID", "FCName", "FEmail", "FFavorite", "FHPhone", "FIsOpenRemark", "FIsSpecialNo", "FJob", "FMemo", 
	        "FMPhone", "FMPhoneIsSpecial", "FMSN", "FName", "FNID", "FOPhone", "FOrderNo", "FPhone", "FPhotoUrl", "FPosX", "FPosY", 
	        "FQQ", "FScore", "FSex", "FTPhone", "FUPhone", "FXPhone", "FXTPhone", "FXUPhone", "FSCode", "FIsShowMemo", "FIsRemark" }, new Object[] { siteMember.getFAddress(), 
	        siteMember.getFBackUrl(), siteMember.getFAverage(), siteMember.getFBindUID(), siteMember.getFBlookType(), siteMember.getFBPID(), siteMember.getFCarNumber(), 
	        FCID, siteMember.getFCName(), siteMember.getFEmail(), siteMember.getFFavorite(), siteMember.getFHPhone(), siteMember.isFIsOpenRemark() ? 1 : 0, siteMember.getFIsSpecialNo(), 
	        siteMember.getFJob(), siteMember.getFMemo(), siteMember.getFMPhone(), siteMember.getFMPhoneIsSpecial(), siteMember.getFMSN(), siteMember.getFName(), 
	        siteMember.getFNID(), siteMember.getFOPhone(), siteMember.getFOrderNo(), siteMember.getFPhone(), siteMember.getFPhotoUrl(), siteMember.getFPosX(), 
	        siteMember.getFPosY(), siteMember.getFQQ(), siteMember.getFScore(), siteMember.getFSex(), siteMember.getFTPhone(), siteMember.getFUPhone(), 
	        siteMember.getFXPhone(), siteMember.getFXTPhone(), siteMember.getFXUPhone(), FSCode, siteMember.isFIsShowMemo() ? 0 : 1, siteMember.isFIsRemark() ? 1 : 0 }, "FBPID=" + 
	        quote(siteMember.getFBPID()));
	    }
	    else
	    {
	      getInstance().deleteTableByKey("PbBasePhone", "FBPID=?", new String[] { 
	        siteMember.getFBPID() });
	    }
	}
	/**
	  * 关键字搜索站点
	  * */
	public Cursor getSearchDataForCondition(String cityId,String countryId,
		  String jobId,String brandId,String saleId,String searchWord){
		StringBuffer sql=new StringBuffer();
		sql.append("select * from ");
		sql.append("SubBusiSiteTable");
		StringBuffer where=new StringBuffer("");
		StringBuffer three=new StringBuffer();
		int i=0;
		// Example with job and brand: three becomes "select FMID … FAID='j' and FMID in(select
		// FMID … FAID='b'", and i reaches 2.
		if(!jobId.equals("")){
			three.append("select FMID from ");
			three.append("tbBusiSiteMemberAttr");
			three.append(" where FAID='");
			three.append(jobId);
			three.append("'");
			i++;
		}
		if(!brandId.equals("")){
			if(three.length()>0){
				three.append(" and FMID in(");
			}
			three.append("select FMID from ");
			three.append("tbBusiSiteMemberAttr");
			three.append(" where FAID='");
			three.append(brandId);
			three.append("'");
			i++;
		}
		if(!saleId.equals("")){
			if(three.length()>0){
				three.append(" and FMID in(");
			}
			three.append("select FMID from ");
			three.append("tbBusiSiteMemberAttr");
			three.append(" where FAID='");
			three.append(saleId);
			three.append("'");
			i++;
		}
		if(three.length()>0){
			where.append(" FMID in(");
			where.append(three);
			where.append(") ");
			// i counts the nested "in(" openings so the matching closing parentheses can be added:
			// none extra for one filter, one for two, two for three.
			if(i==2){
				where.append(") ");
			}else if(i==3){
				where.append(")) ");
			}
		}
		// A set countryId narrows the search to that one FTID; otherwise every FTID whose FUpTID
		// is the city is included.
		if(!cityId.equals("")){
			if(where.length()>0){where.append(" and ");}
			//查具体的分站数据
			if(!countryId.equals("")){
				where.append(" FTID='");
				where.append(countryId);
				where.append("' ");
			}else{
				//查市站与分站数据
				where.append(" FTID in (select FTID from ");
				where.append("tbSiteTypeInfo");
				where.append(" where FUpTID='");
				where.append(cityId);
				where.append("') ");
			}
		}
		//关键字
		if(!searchWord.trim().equals("")){
			if(where.length()>0){where.append(" and ");}
			// Doubling single quotes keeps a keyword such as O'Hare inside the LIKE string
			// literal.
			String safeWord=searchWord.replace("'", "''");
			where.append(" (FName like '%");
			where.append(safeWord);
			where.append("%' or FAddress like '%");
			where.append(safeWord);
			where.append("%')");
		}
		// With no filters at all, the query returns the whole table.
		if(where.length()>0){
			sql.append(" where ");
			sql.append(where);
		}
		return mSQLiteDatabase.rawQuery(sql.toString(), null);
	}
/**
 * Copies PbSite rows into tbJoinSite and tbSiteCustomeParam, renaming columns (FSID to FSCode,
 * FSITE to FName), then copies RecSiteTable rows into tbJoinSite and drops both old tables. It all
 * runs in one transaction, so an exception rolls back the copies and the drops together.
 */
public void moveData(){
   openTransaction();
   Cursor cursor=null;
   try{
   // If PbSite is missing, this query throws, and the catch leads to a rollback.
   cursor=queryAllData("PbSite","","");
   if(cursor!=null){
	while(cursor.moveToNext()){
		insertTable("tbJoinSite",new String[]{"FDataRightCode","FDescription","FName","FNewItemCount","FPhotoUrl","FSCode","FStatusCode","FTypeCode"},
				new Object[]{cursor.getString(cursor.getColumnIndex("FIsSpecialNo")),cursor.getString(cursor.getColumnIndex("FDescirption")),
				cursor.getString(cursor.getColumnIndex("FSITE")),cursor.getString(cursor.getColumnIndex("FUpdateCount")),
				cursor.getString(cursor.getColumnIndex("FIconName")),cursor.getString(cursor.getColumnIndex("FSID")),
				cursor.getString(cursor.getColumnIndex("FStatus")),cursor.getString(cursor.getColumnIndex("FSiteType"))});
		insertTable("tbSiteCustomeParam", new String[]{"FSCode","FType1ByName","FType2ByName","FDeptByName","FMembByName"}, 
				new Object[]{cursor.getString(cursor.getColumnIndex("FSID")),cursor.getString(cursor.getColumnIndex("FSortSName")),
				cursor.getString(cursor.getColumnIndex("FSecondSortSName")),cursor.getString(cursor.getColumnIndex("FDepartSName")),
				cursor.getString(cursor.getColumnIndex("FMemSName"))});
	    }
     }
    // The first cursor is closed before the variable is reused; the finally block closes only
    // whatever cursor is still open.
    if(cursor!=null){cursor.close();}
    cursor=queryAllData("RecSiteTable","","");
    if(cursor!=null){
    while(cursor.moveToNext()){
    insertTable("tbJoinSite", new String[]{"FVerifyCode","FDescription","FName","FRecommCode","FPhotoUrl","FSCode", "FJoinNeedField"}, 
    		new Object[]{cursor.getString(cursor.getColumnIndex("FSiteFlag")),cursor.getString(cursor.getColumnIndex("FSiteDesc")),
    		cursor.getString(cursor.getColumnIndex("FSiteName")),cursor.getString(cursor.getColumnIndex("FSiteAuditMode")),
    		cursor.getString(cursor.getColumnIndex("FSiteIcon")),cursor.getString(cursor.getColumnIndex("FSiteCode")),
    		cursor.getString(cursor.getColumnIndex("FSiteOffer"))});
		}	
     }
    cursor.close();
    // The drops run inside the transaction, so they commit or roll back along with the copied
    // rows.
    mSQLiteDatabase.execSQL("DROP TABLE IF EXISTS PbSite");
    mSQLiteDatabase.execSQL("DROP TABLE IF EXISTS RecSiteTable");
    setTransactionSuccessful();
  } catch (Exception e) {
     e.printStackTrace();
  } finally {
     if(cursor!=null&&!cursor.isClosed()){cursor.close();}
     endTransaction();
  } 
   // This runs after the try block, so isInitDataV95 is set to true whether or not the copy
   // committed.
   WebData.getInstance().getSharedPreferences().edit().putBoolean("isInitDataV95", true).commit();
}
}
