/*
 * Synchronises one organisation's members from the GetSiteDataV95 web method into the local
 * database. execute takes four strings: site code, type id, leaf flag ("1" for a leaf) and right
 * code. doInBackground first asks isCanGetData whether the download is allowed, then sends the
 * fetch time from getLastGetTime. On success it stores the new fetch time, saves members through
 * SiteUtil or saveBusiMember, and updates counts. Only the flag, message and success state are
 * copied into the returned result, so the listener receives null on success and an error message
 * otherwise.
 */
package com.android.KnowingLife.Task;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.dto.AuxBusiSiteData;
import com.android.KnowingLife.dto.AuxBusiSiteMembAttr;
import com.android.KnowingLife.dto.AuxBusiSiteMember;
import com.android.KnowingLife.dto.AuxSiteMember;
import com.android.KnowingLife.dto.WebResult;
import com.android.KnowingLife.intenet.WebService;
import com.android.KnowingLife.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.SiteUtil;
import com.android.KnowingLife.util.UserUtil;
import com.android.KnowingLife_CYKX.R;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 获取组织基础信息任务
 */

public class GetSiteDataTask extends AsyncTask<String, Integer, WebResult<Object>>{
	
	/**
	 * Selects the response shape and storage path. True expects AuxBusiSiteData, written by
	 * saveBusiMember; false expects a list of AuxSiteMember, written by SiteUtil.updataSiteMember.
	 */
	private boolean isBusiSite = false;
	
	private TaskBaseListener<Object> listener;
	Context context;
	
	/**
	 * @param isBusiSite 是否获取业务联盟信息
	 */
	public GetSiteDataTask(Context context, TaskBaseListener<Object> listener,boolean isBusiSite){
		this.listener = listener;
		this.isBusiSite = isBusiSite;
		this.context = context;
	}

	@Override
	protected WebResult<Object> doInBackground(String... params) {
		// Never gets content; only the status fields are filled below.
		WebResult<Object> result = new WebResult<Object>();
		// fsCode, fTID,fLeaf
		if (isCanGetData(params[0], params[1], params[2])) 
		{
			if(isBusiSite)
			{
				String[] para =
				{
					"uid","password","fSCode","rightCode","gid","isLeaf","lastGetTime"
				};

				String method = "GetSiteDataV95";
				String uid = UserUtil.getFUID();
				String password = UserUtil.getFPassword();
				// With no stored password, the uid is blanked as well, so both credentials go out
				// empty.
				if(password.equals(""))
				{
					uid = "";
				}

				// The values follow the para order: fSCode=params[0], rightCode=params[3],
				// gid=params[1]. isLeaf becomes "true" only for exactly "1"; for example, "0" or
				// "01" both send "false".
				String[] values = { uid, password, params[0],params[3],params[1],
						String.valueOf(params[2].equals("1")),
						getLastGetTime(params[0], params[1]) };

				Type zipType = new TypeToken<AuxBusiSiteData>()
				{
				}.getType();

				Type unZipType = new TypeToken<WebResult<AuxBusiSiteData>>()
				{
				}.getType();

				WebService<AuxBusiSiteData> ws = new WebService<AuxBusiSiteData>(zipType,
						unZipType);

				WebResult<AuxBusiSiteData> res = ws.getResult(method, para,
						values);

				// Null content counts as no data here. The fetch time and counts stay unchanged,
				// whereas the member branch below updates the fetch time even when the content is
				// null.
				if (res.isSuccess() && res.getContent() != null)
				{
					// The response message is stored as the organisation's new fetch time.
					SiteUtil.updateLastGetTime(params[0], params[1], res.getMsg());
					
					// 业务联盟信息
					saveBusiMember(res.getContent());

					// updateCount takes the type id first and the site code second, the reverse of
					// updateLastGetTime.
					SiteUtil.updateCount(params[1], params[0]);
				}
				// The status is copied whether or not the request succeeded, so server failures
				// reach the listener with their own flag.
				result.setMsg(res.getMsg());
				result.setResultFlag(res.getResultFlag());
				result.setSuccess(res.isSuccess());
			}
			else
			{
				String[] para =
				{
					"uid","password","fSCode","rightCode","gid","isLeaf","lastGetTime"
				};

				String method = "GetSiteDataV95";
				String uid = UserUtil.getFUID();
				String password = UserUtil.getFPassword();
				if(password.equals(""))
				{
					uid = "";
				}
				
				String[] values = { uid,password, params[0],params[3],params[1],
						String.valueOf(params[2].equals("1")),
						getLastGetTime(params[0], params[1]) };

				Type zipType = new TypeToken<List<AuxSiteMember>>()
				{
				}.getType();

				Type unZipType = new TypeToken<WebResult<List<AuxSiteMember>>>()
				{
				}.getType();

				WebService<List<AuxSiteMember>> ws = new WebService<List<AuxSiteMember>>(
						zipType, unZipType);

				WebResult<List<AuxSiteMember>> res = ws.getResult(method, para,
						values);

				// The fetch time and counts update on any success, even when no member list came
				// back.
				if (res.isSuccess())
				{
					SiteUtil.updateLastGetTime(params[0], params[1], res.getMsg());

					if (res.getContent() != null)
					{
						SiteUtil.updataSiteMember(res.getContent(), params[0],
								params[1]);
					}

					SiteUtil.updateCount(params[1], params[0]);
				}
				result.setMsg(res.getMsg());
				result.setResultFlag(res.getResultFlag());
				result.setSuccess(res.isSuccess());
			}
		}
		else 
		{
			result.setMsg(context.getString(R.string.string_other_d));
			result.setSuccess(false);
			result.setResultFlag(3);
		}

		return result;
	}

	@Override
	protected void onPreExecute() {
		listener.onTaskStart();
	}
	
	@Override
	protected void onPostExecute(WebResult<Object> result) {
		listener.onTaskEnd();
		// Flag 0 is success, 1 no network, 2 a password error. Any other flag, including the 3 set
		// by a refused check, goes to onFail.
		switch (result.getResultFlag()) {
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
	
	/**
	 * 获取本地组织信息个数是否少于4000
	 * @param siteCode
	 * @param ftid
	 * @param isLeaf
	 * @return
	 */
	private boolean isCanGetData(String siteCode,String ftid,String isLeaf){
		boolean flag = false;
		// A leaf type is always allowed and skips the database query.
		if(isLeaf.equals("1"))
		{
			flag = true;
		}
		else
		{
			int countOfSite = 0;
			// Sums FUpdateCount over the rows for this site code and parent type. For example, a
			// sum of 3999 allows the download and 4000 refuses it.
			String[] columns = new String[]{"sum(FUpdateCount)"};
			String where = "FSCode='"+escapeSql(siteCode)+"' and FUpTID='"+escapeSql(ftid)+"'";
			Cursor mCursor = MainDbAdater.getInstance().queryData("tbSiteTypeInfo", columns, where, "");
			// A null cursor or no row leaves the count at 0, which allows the download.
			if(mCursor != null && mCursor.moveToNext()){
				countOfSite = mCursor.getInt(0);
			}
			if(mCursor != null){
				mCursor.close();
			}
			if(countOfSite < 4000)
			{
				flag = true;
			}
		}
		return flag;
	}
	
	/**
	 * 获取本地记录所属组织的上一个获取时间
	 * @param fsCode
	 * @param gid
	 * @return
	 */
	private String getLastGetTime(String fsCode,String gid){
		String lastGetTime = "";
		
		// Reads FFetchTime from the first BbDataFetchRec row matching the site code and type id.
		// With no row, the empty string is sent as the last-get time.
		Cursor mCursor = MainDbAdater.getInstance().queryData("BbDataFetchRec", new String[]{"FFetchTime"}, "FSCode='"+escapeSql(fsCode)+"' and FTID='"+escapeSql(gid)+"'","");
		if(mCursor != null){
			try{
				if(mCursor.moveToNext()){
					lastGetTime = mCursor.getString(mCursor.getColumnIndex("FFetchTime"));
				}
			}finally{
				// Closing the cursor in finally releases it even if reading the column throws.
				mCursor.close();
			}
		}
		return lastGetTime;
	}
	
	/**
	 * 转义SQL字符串中的单引号
	 * @param value
	 * @return
	 */
	private static String escapeSql(String value){
		// Doubles each single quote so a value stays inside its quoted SQL literal; for example,
		// O'Neil becomes O''Neil. Null is returned as null, which string concatenation turns into
		// the text null.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * 将业务联盟成员信息插入数据库表
	 * @param busiSiteData
	 */
	private void saveBusiMember(AuxBusiSiteData busiSiteData){
		// Both loops share one transaction. It is marked successful only if every write returns,
		// and endTransaction runs in finally.
		MainDbAdater.getInstance().openTransaction();
		try{
			//成员信息
			if(busiSiteData.getMembers() != null)
			{
				for(AuxBusiSiteMember siteMember : busiSiteData.getMembers())
				{
					// Flag 1 upserts the member row keyed by FMID; any other flag deletes that
					// member.
					if(siteMember.getFFlag() == 1)
					{//存在，更新
						// Booleans are stored as integers: FIsAudit and FIsRemark map true to 1,
						// but FIsShowMemo maps true to 0. FAuditState takes the value of
						// getFAuditCode.
						MainDbAdater.getInstance().insertOrUpdata("SubBusiSiteTable", 
							new String[]{"FAddress","FAuditState","FEmail",
									"FFax","FLinkMan","FMainBusiNames",
									"FMainProdNames","FMID","FMPhone",
									"FName","FOrderNo","FPhone",
									"FPosX","FPosY","FQQ","FRemark",
									"FSaleRoadNames","FScaleName",
									"FTID","FURL","FBackUrl","FIsAudit","FNID",
									"FPhotoUrl","FIsShowMemo","FIsRemark"
									}, 
							new Object[]{siteMember.getFAddress(),siteMember.getFAuditCode(),siteMember.getFEmail(),
									siteMember.getFFax(),siteMember.getFLinkMan(),siteMember.getFMainBusiNames(),
									siteMember.getFMainProdNames(),siteMember.getFMID(),siteMember.getFMPhone(),
									siteMember.getFName(),siteMember.getFOrderNo(),siteMember.getFPhone(),
									siteMember.getFPosX(),siteMember.getFPosY(),siteMember.getFQQ(),siteMember.getFRemark(),
									siteMember.getFSaleRoadNames(),siteMember.getFScaleName(),
									siteMember.getFTID(),siteMember.getFURL(),siteMember.getFBackUrl(),siteMember.isFIsAudit()? 1 : 0,siteMember.getFNID(),
									siteMember.getFPhotoUrl(),siteMember.isFIsShowMemo()? 0 : 1,siteMember.isFIsRemark() ? 1 : 0
							}, 
							"FMID='"+escapeSql(siteMember.getFMID())+"'");
					}
					else
					{
						// The delete binds FMID as an argument, while the upsert above builds its
						// key with escapeSql.
						MainDbAdater.getInstance().deleteTableByKey("SubBusiSiteTable","FMID=?", new String[]{siteMember.getFMID()});
					}
				}
			}
			
			//成员分类属性信息
			if(busiSiteData.getMembAttrs() != null)
			{
				for(AuxBusiSiteMembAttr membAttr : busiSiteData.getMembAttrs())
				{
					// Same rule for member attributes, keyed by FMAID: flag 1 upserts, anything
					// else deletes.
					if(membAttr.getFFlag() == 1)
					{//存在，更新
						MainDbAdater.getInstance().insertOrUpdata("tbBusiSiteMemberAttr", 
							new String[]{"FAID","FMAID","FMID"}, 
							new Object[]{membAttr.getFAID(),membAttr.getFMAID(),membAttr.getFMID()},
							"FMAID='"+escapeSql(membAttr.getFMAID())+"'");
					}
					else
					{
						MainDbAdater.getInstance().deleteTableByKey("tbBusiSiteMemberAttr","FMAID=?", new String[]{membAttr.getFMAID()});
					}
				}
			}
			
			MainDbAdater.getInstance().setTransactionSuccessful();
		}finally{
			MainDbAdater.getInstance().endTransaction();
		}
	}
}
