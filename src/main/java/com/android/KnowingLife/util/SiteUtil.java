package com.android.KnowingLife.util;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.dto.AuxBusiSiteAttr;
import com.android.KnowingLife.dto.AuxJoinSiteInfo;
import com.android.KnowingLife.dto.AuxRecSiteInfo;
import com.android.KnowingLife.dto.AuxSiteGetTime;
import com.android.KnowingLife.dto.AuxSiteInfo;
import com.android.KnowingLife.dto.AuxSiteMember;
import com.android.KnowingLife.dto.AuxSiteMemberRel;
import com.android.KnowingLife.dto.AuxSiteTypeInfo;
import com.android.KnowingLife.dto.AuxUserSiteInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 网站处理类，用于处理获取到的各种下载的业务数据
 *
 */
public class SiteUtil {
	
	/**
	 * 更新网站列表
	 * @param siteInfo
	 */
	public static void updataSite(AuxUserSiteInfo siteInfo, String busiTime){
		
		// Committed only if the body finishes. Any exception is printed, the whole update rolls
		// back in endTransaction, and the caller is not told.
		MainDbAdater.getInstance().openTransaction();
		try {
			/*** 获取当前网站未读数量(需还原) ***/
			Cursor cursorCount = MainDbAdater.getInstance().queryAllData("tbJoinSite", " FStatusCode<>3 ", "");
			List<String> lCode = new ArrayList<String>();
			List<Integer> lCount = new ArrayList<Integer>();
			if (cursorCount != null) {
				while (cursorCount.moveToNext()) {
					lCode.add(cursorCount.getString(cursorCount.getColumnIndex("FSCode")));
					lCount.add(cursorCount.getInt(cursorCount.getColumnIndex("FNewItemCount")));
				}
			}
			cursorCount.close();
			/*** 清空原有 ***/
			MainDbAdater.getInstance().deleteTableByKey("tbRecBPID", "", null);
			MainDbAdater.getInstance().deleteTableByKey("tbGroupNext", "FPreCode =?" , new String[]{""});
			
			if (siteInfo != null) {
				/*** 我加入的网站列表 ***/
				if (siteInfo.getLJoinSite() != null) {
					for (AuxJoinSiteInfo info : siteInfo.getLJoinSite()) {
						/** 累加本地原有的数量 **/
						if (lCode.contains(info.getFSCode())) {
							// lCode and lCount are parallel lists, matched by index. With 5 new
							// items from the server and 3 stored locally, the result is 8.
							info.setFNewItemCount(info.getFNewItemCount() + lCount.get(lCode.indexOf(info.getFSCode())));
						}
						
						/*** 清除无数据权限的业务对象带引用 ***/
						MainDbAdater.getInstance().deleteTableByKey("PbBasePhone", "FSCode=? and FIsSpecialNo>?", new String[]{info.getFSCode(),info.getFDataRightCode() + "" });
						MainDbAdater.getInstance().deleteTableByKey("BbDataFetchRec", "FSCode=? and FTID in(select FTID from tbSiteTypeInfo where FSCode=? and FRigntCode>?)", new String[]{info.getFSCode(),info.getFSCode(),info.getFDataRightCode() + ""});
						/*** 清除无数据权限的分类 ***/
						MainDbAdater.getInstance().deleteTableByKey("tbSiteTypeInfo", "FSCode=? and FRigntCode>?", new String[]{info.getFSCode(),info.getFDataRightCode() + ""});
						
						/*** 当数据权限变大，则更改最后获取的时间，让其重新获取所有的 ***/
						Cursor cursorRight = MainDbAdater.getInstance().queryData("tbJoinSite", new String[]{"FDataRightCode"}, " FSCode=" + sqlLiteral(info.getFSCode()), "");
						if (cursorRight != null && cursorRight.moveToNext()) {
							if (cursorRight.getInt(0) < info.getFDataRightCode()) {
								info.setFNewItemCount(100);
								MainDbAdater.getInstance().insertOrUpdata("BbDataFetchRec", new String[]{"FFetchTime"}, new String[]{""}, " FSCode=" + sqlLiteral(info.getFSCode()));
							}
						}
						/** 清除联系人排序，全删全加*/
						MainDbAdater.getInstance().refreshSiteInfo(info);
						MainDbAdater.getInstance().deleteTableByKey("tbSiteMembNameOrder", " FSCode=?", new String[]{info.getFSCode()});
						MainDbAdater.refreshSiteOther(info, "");
					}
					cursorCount.close();
				}
				
				/*** 网站推荐列表 ***/
				if (siteInfo.getLRecommSite() != null) {
					for (AuxRecSiteInfo recSiteInfo : siteInfo.getLRecommSite()) {
						int recType;
						// A recommendation that carries member IDs gets type 1, otherwise type 2.
						// Only type 2 skips a site whose stored FRecommType is 3.
						if (recSiteInfo.getLRecBPID() == null) {
							recType = 2;
						}else {
							recType = 1;
						}
						/** 原有记录的FRecommType为3时跳过 **/
						if (recType == 2) {
							Cursor cursor = MainDbAdater.getInstance().queryData("tbJoinSite", new String[]{"FRecommType"}, "FSCode=" + sqlLiteral(recSiteInfo.getFSCode()), "");
							if (cursor != null && cursor.moveToNext()) {
								if (cursor.getInt(0) == 3) {
									continue;
								}
							}
							cursor.close();
						}
						
						MainDbAdater.getInstance().insertOrUpdata("tbJoinSite", new String[]{
								"FDescription","FIsGroupSite","FIsRealAudit","FJoinNeedField",
								"FName","FNID","FPhotoUrl","FRecommCode",
								"FSCode","FTypeCode","FVerifyCode","FCreator",
								"FLinkEmail","FLinkPerson","FLinkPhone","FLinkQQ",
								"FStatusCode","FRecommType"},
								new Object[]{recSiteInfo.getFDescription(),recSiteInfo.isFIsGroupSite()?1:0,recSiteInfo.isFIsRealAudit()?1:0,
								recSiteInfo.getFJoinNeedField(),recSiteInfo.getFName(),recSiteInfo.getFNID(),recSiteInfo.getFPhotoUrl(),
								recSiteInfo.getFRecommCode(),recSiteInfo.getFSCode(),recSiteInfo.getFTypeCode(),recSiteInfo.getFVerifyCode(),
								recSiteInfo.getFCreator(),recSiteInfo.getFLinkEmail(),recSiteInfo.getFLinkPerson(),recSiteInfo.getFLinkPhone(),
								recSiteInfo.getFLinkQQ(),3,recType}, 
								"FSCode=" + sqlLiteral(recSiteInfo.getFSCode()));
							if (recSiteInfo.getLRecBPID() != null) {
								for (String bpID : recSiteInfo.getLRecBPID()) {
									MainDbAdater.getInstance().insertTable("tbRecBPID", new String[]{"FSCode","FBPID"}, new Object[]{recSiteInfo.getFSCode(), bpID});
								}
							}
							MainDbAdater.getInstance().insertTable("tbGroupNext", new String[]{"FPreCode","FNextCode"}, new Object[]{"",recSiteInfo.getFSCode()});
					}
				}
				/**单位类型获取时间错**/
				if (siteInfo.getLSiteGetTime() != null) {
					for (AuxSiteGetTime getTime : siteInfo.getLSiteGetTime()) {
						MainDbAdater.refreshSiteGetTime(getTime,"0");
					}
				}
				
				/*** 单位获取时间 **/
				MainDbAdater.getInstance().insertOrUpdata("BbDataFetchRec", new String[]{"FUser","FFetchTime"}, new Object[]{"2",busiTime}, "FUser='2'");
				/*** 业务对象类型表***/
				if (siteInfo.getLBusiSiteAttr() != null ) {
					for (AuxBusiSiteAttr busiSiteAttr : siteInfo.getLBusiSiteAttr()) {
						if (busiSiteAttr.getFFlag() == 1) {
							MainDbAdater.getInstance().insertOrUpdata("tbBusiSiteAttr", new String[]{"FAID","FBID","FName","FTypeCode","FOrderNo"}, new Object[]{busiSiteAttr.getFAID(),busiSiteAttr.getFBID(),busiSiteAttr.getFName(),busiSiteAttr.getFTypeCode(),busiSiteAttr.getFOrderNo()}, "FAID=" + sqlLiteral(busiSiteAttr.getFAID()));
						}else {
							MainDbAdater.getInstance().deleteTableByKey("tbBusiSiteAttr", "FAID=?", new String[]{busiSiteAttr.getFAID()});
						}
					}
				}
			}
			MainDbAdater.getInstance().setTransactionSuccessful();
		}catch (Exception e) {
			e.printStackTrace();
		}finally {
			MainDbAdater.getInstance().endTransaction();
		}
	}
	
	/**
	 * 更新网站信息
	 * @param siteInfo 业务数据
	 * @param currentCode 当前单位号FSCode
	 */
	public static void updateDate(AuxSiteInfo siteInfo,String downloadTime,String currentCode){
		
		MainDbAdater.getInstance().openTransaction();
		try {
			/*** 单位获取时间 **/
			MainDbAdater.getInstance().insertOrUpdata("BbDataFetchRec", new String[]{
					"FSCode",
					"FFetchTime",
					"FUser",
					"FTID"}, 
					new Object[]{currentCode,downloadTime,"1",""},
					"FSCode=" + sqlLiteral(currentCode) + " and FUser='1' and FTID=''");
			
			MainDbAdater.getInstance().deleteTableByKey("tbGroupNext", "FPreCode =?" , new String[]{currentCode});
			
			// 更新子网站列表
			if (siteInfo.getLNextSite() != null) {
				List<String> lCode = new ArrayList<String>();
				List<Integer> lCount = new ArrayList<Integer>();
				Cursor cursorCount = MainDbAdater.getInstance().queryAllData("tbJoinSite", "", "");
				if (cursorCount != null) {
					while (cursorCount.moveToNext()) {
						lCode.add(cursorCount.getString(cursorCount.getColumnIndex("FSCode")));
						lCount.add(cursorCount.getInt(cursorCount.getColumnIndex("FNewItemCount")));
					}
				}
				cursorCount.close();
				for (AuxJoinSiteInfo info : siteInfo.getLNextSite()){
					if (lCode.contains(info.getFSCode())) {
						info.setFNewItemCount(info.getFNewInfoCount() + lCount.get(lCode.indexOf(info.getFSCode())));
					}
					/** 判断孙子网站在原来的是否还存在，存在则不清除 **/
					if (!MainDbAdater.getInstance().isExsitThisValue("FNextCode=" + sqlLiteral(info.getFSCode()) + " and FPreCode=''", "tbGroupNext")) {
						info.setFDataRightCode(3);
						MainDbAdater.getInstance().refreshSiteInfo(info);
					}
					/** 清除联系人排序 **/
					MainDbAdater.getInstance().deleteTableByKey("tbSiteMembNameOrder", " FSCode=?", new String[]{info.getFSCode()});
					MainDbAdater.refreshSiteOther(info, currentCode);
				}
			}
			
			/**单位类型获取时间错**/
			if (siteInfo.getLSiteGetTime() != null) {
				for (AuxSiteGetTime getTime : siteInfo.getLSiteGetTime()) {
					MainDbAdater.refreshSiteGetTime(getTime,"0");
				}
			}
			
			/*** 单位成员 **/
			if (siteInfo.getLSiteMember() != null) {
				MainDbAdater.getInstance().updateTable("tbJoinSite", new String[]{"FNewItemCount"}, new Object[]{0}, "FSCode=" + sqlLiteral(currentCode));
				for (AuxSiteMember siteMember : siteInfo.getLSiteMember()) {
					MainDbAdater.getInstance().refreshSiteMember(siteMember, "" ,currentCode);
				}
			}
			
			/*** 业务对象拓展表 **/
			if (siteInfo.getLSiteMemberRel() != null ) {
				for (AuxSiteMemberRel memberRel : siteInfo.getLSiteMemberRel()) {
					if (memberRel.getFFlag() == 1) {
						MainDbAdater.getInstance().insertOrUpdata("PbRelative", new String[]{"FPRID","FBPID","FRBPID","FIsPrivate","FOrderNo"}, new Object[]{memberRel.getFPRID(),memberRel.getFBPID(),memberRel.getFRBPID(),(memberRel.isFIsPrivate()?1:0),memberRel.getFOrderNo()}, "FPRID=" + sqlLiteral(memberRel.getFPRID()));
					}else {
						MainDbAdater.getInstance().deleteTableByKey("PbRelative", "FPRID=?", new String[]{memberRel.getFPRID()});
					}
				}
			}
			
			/*** 单位分类拓展表 **/
			if (siteInfo.getLSiteType() != null ) {
				for (AuxSiteTypeInfo typeInfo : siteInfo.getLSiteType()) {
					if (typeInfo.getFFlag() == 1) {
						MainDbAdater.getInstance().insertOrUpdata(
								"tbSiteTypeInfo", 
								new String[]{"FSCode",
								"FIsLeaf","FName",
								"FRigntCode","FTID",
								"FUpdateCount","FUpTID",
								"FOrderNo", }, 
								new Object[]{currentCode,
								(typeInfo.isFIsLeaf()?1:0),typeInfo.getFName(),
								typeInfo.getFRigntCode(),typeInfo.getFTID(),
								typeInfo.getFUpdateCount(),typeInfo.getFUpTID(),
								typeInfo.getFOrderNo() }, 
								"FTID=" + sqlLiteral(typeInfo.getFTID()));
					}else {
						MainDbAdater.getInstance().deleteTableByKey("tbSiteTypeInfo", "FTID=?", new String[]{typeInfo.getFTID()});
					}
				}
			}
			
			MainDbAdater.getInstance().setTransactionSuccessful();
		}catch (Exception e) {
			e.printStackTrace();
		}finally {
			MainDbAdater.getInstance().endTransaction();
		}
		
		/*** 累计更新数 **/
		int count = 0;
		// Runs after the transaction ends, even if it rolled back. The unread count becomes the
		// sum of FUpdateCount over top-level types (FUpTID '').
		Cursor cursorSum = MainDbAdater.getInstance().queryData("tbSiteTypeInfo", new String[]{"sum(FUpdateCount) as countNum"}, "FSCode=" + sqlLiteral(currentCode) + " and FUpTID='' ", "");
		if (cursorSum != null && cursorSum.moveToNext()) {
			count = cursorSum.getInt(cursorSum.getColumnIndex("countNum"));
		}
		cursorSum.close();
		
		MainDbAdater.getInstance().updateTable("tbJoinSite",  new String[]{"FNewItemCount"}, new Object[]{count}, "FSCode=" + sqlLiteral(currentCode));
	}

	/**
	 * 将字符串值转为SQL字符串常量
	 * @param value
	 * @return
	 */
	private static String sqlLiteral(String value) {
		// String.valueOf turns null into "null", so a null value becomes the quoted text 'null'
		// and never SQL NULL.
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}
	
	/**
	 * 更新最后的获取时间
	 * @param fsCode
	 * @param gid
	 * @param time
	 */
	public static void updateLastGetTime(String fsCode,String gid, String time){
		// Sets the fetch time for gid, then recurses into every child type. FUpTID links must form
		// a tree; each level adds one stack frame.
		MainDbAdater.getInstance().insertOrUpdata(
				"BbDataFetchRec", 
				new String[]{"FSCode",
				"FFetchTime",
				"FTID",
				"FUser"}, 
				new Object[]{fsCode,time,gid,"1"},
				"FSCode=" + sqlLiteral(fsCode) + " and FTID =" + sqlLiteral(gid) + " and FUser='1'");
		/**递归，一级一级的向下更新子分类**/
		Cursor cursor = MainDbAdater.getInstance().queryData(
				"tbSiteTypeInfo", 
				new String[]{"FTID"}, 
				"FUpTID=" + sqlLiteral(gid), "");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				updateLastGetTime(fsCode,cursor.getString(cursor.getColumnIndex("FTID")), time);
			}
		}
		cursor.close();
	}
	
	/** 
	 * 批量更新联系人数据,新增中加入联系人的
	 * @param list
	 * @param fsCode
	 * @param gid
	 */
	public static void updataSiteMember(List<AuxSiteMember> list,String fsCode, String gid){
		// There is no catch here, so an exception rolls back the batch and reaches the caller.
		// list must not be null.
		MainDbAdater.getInstance().openTransaction();
		try {
			for (AuxSiteMember siteMember : list) {
				if (siteMember.getFFlag() == 1) {
					MainDbAdater.getInstance().refreshSiteMember(siteMember,siteMember.getFCID(),fsCode);
				}else {
					// Any flag other than 1 removes the contact by FBPID.
					MainDbAdater.getInstance().deleteTableByKey("PbBasePhone", "FBPID=?", new String[]{siteMember.getFBPID()});
				}
			}
			MainDbAdater.getInstance().setTransactionSuccessful();
		}finally {
			MainDbAdater.getInstance().endTransaction();
		}
	
	}
	
	/**
	 * 更新分类的数量
	 * @param gid
	 * @param fScode
	 */
	public static void updateCount(String gid,String fScode) {
		// A type with no row or a zero count changes nothing.
		int count = getCount(gid);
		if (count >0) {
			// Order matters: the site and every ancestor are reduced by this type's count before
			// updateSon zeroes it. With type 4, site 10 and parent 6, the result is site 6, parent
			// 2, and 0 for the type and its descendants.
			updateSiteCount(fScode, count);
			updateFUpTID(gid, count);
			updateSon(gid);
		}
	}
	
	/**
	 * 获取当前分类的更新数
	 * @param gid
	 * @return
	 */
	private static int getCount(String gid) {
		int count=0;
		Cursor cursor = MainDbAdater.getInstance().queryData(
				"tbSiteTypeInfo", 
				new String[]{"FUpdateCount"}, 
				"FTID =" + sqlLiteral(gid), "");
		if (cursor != null) {
			try {
				if (cursor.moveToNext()) {
					count = cursor.getInt(0);
				}
			}finally{
				cursor.close();
			}
		}
		return count;
	}
	
	/**
	 * 每代更新时，单位未读数也需要更新，同父节点下的数也需要更新。
	 * @param fScode
	 * @param size
	 */
	private static void updateSiteCount(String fScode,int size) {
		// A tbJoinSite row for fScode must exist; the cursor is read at the first row without
		// checking.
		Cursor cursorSite = MainDbAdater.getInstance().queryData("tbJoinSite", new String[]{"FNewItemCount"}, "FSCode=" + sqlLiteral(fScode), "");
		cursorSite.moveToFirst();
		int count =cursorSite.getInt(0);
		// Clamped at zero, so 3 - 5 gives 0.
		count = Math.max(count - size, 0);
		cursorSite.close();
		MainDbAdater.getInstance().updateTable(
				"tbJoinSite", 
				new String[]{"FNewItemCount"}, 
				new Object[]{count}, 
				"FSCode=" + sqlLiteral(fScode));
	}
	
	/**
	 * 每次更新都将逐级更新父分类下的数
	 * @param gid
	 * @param size
	 */
	private static void updateFUpTID(String gid,int size) {
		Cursor cursor =  MainDbAdater.getInstance().queryData(
				"tbSiteTypeInfo", 
				new String[]{"FUpdateCount","FTID"}, 
				"FTID in(select FUpTID from tbSiteTypeInfo where FTID="+sqlLiteral(gid)+")", "");
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					int result = cursor.getInt(0);
					MainDbAdater.getInstance().updateTable(
							"tbSiteTypeInfo", 
							new String[]{"FUpdateCount"}, 
							new Object[]{Math.max(result - size, 0)}, 
							"FTID =" + sqlLiteral(cursor.getString(1)));
					updateFUpTID(cursor.getString(1), size);
				}
			}finally{
				cursor.close();
			}
		}
	}
	
	/**
	 * 每次更新都将把本身的更新数置0，
	 * 如果本身有子分类，则底下的子一代分类将受影响
	 * @param gid
	 */
	private static void updateSon(String gid) {
		// Descendants are zeroed as well, but their counts are not subtracted from the site or its
		// ancestors.
		MainDbAdater.getInstance().updateTable(
				"tbSiteTypeInfo", 
				new String[]{"FUpdateCount"}, 
				new Object[]{0}, 
				"FTID =" + sqlLiteral(gid));
		Cursor cursor = MainDbAdater.getInstance().queryData(
				"tbSiteTypeInfo", 
				new String[]{"FTID"}, 
				"FUpTID=" + sqlLiteral(gid), "");
		/**递归，一级一级的向下更新子分类**/
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					updateSon(cursor.getString(cursor.getColumnIndex("FTID")));
				}
			}finally{
				cursor.close();
			}
		}
	}
	
}
