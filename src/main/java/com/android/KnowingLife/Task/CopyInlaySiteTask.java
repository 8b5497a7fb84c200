/*
 * Seeds the site database once, on a background thread, from cached web responses bundled as
 * assets. copyInlaySite loads the site list, then site info, then the members of 17 fixed sites,
 * and passes each to SiteUtil. Every asset is first parsed loosely to read its zip flag. Then
 * either its content is uncompressed and parsed as the target type, or the whole text is reparsed
 * as a typed WebResult. The IsUpdateMainDatabase flag is cleared only when all of this finishes
 * without an exception.
 */
package com.android.KnowingLife.Task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.android.KnowingLife.dto.AuxSiteInfo;
import com.android.KnowingLife.dto.AuxSiteMember;
import com.android.KnowingLife.dto.AuxUserSiteInfo;
import com.android.KnowingLife.dto.WebResult;
import com.android.KnowingLife.intenet.WebData;
import com.android.KnowingLife.interfaces.TaskStartAndEnd;
import com.android.KnowingLife.util.JsonUtil;
import com.android.KnowingLife.util.SiteUtil;
import com.android.KnowingLife.util.Uncompress;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 站点秘书内置站点与小区 异步线程优化
 */
public class CopyInlaySiteTask extends AsyncTask<Object, Void, Boolean> {

	private Context context;
	/**
	 * Called with onStart before the background work and onEnd(null) after it.
	 */
	private TaskStartAndEnd<Object> copyDbEnd;

	public CopyInlaySiteTask(Context context, TaskStartAndEnd<Object> copyDbEnd) {
		this.context = context;
		this.copyDbEnd = copyDbEnd;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		copyDbEnd.onStart();// 开始执行后台操作监听
	}

	/**
	 * 后台执行
	 */
	@Override
	protected Boolean doInBackground(Object... params) {

		WebData.getInstance();
		SharedPreferences sharedPreferences = WebData.getSharedPreferences();
		try {
			// The flag defaults to true, so seeding runs on first launch. Any exception skips the
			// rest and leaves the flag set, so the next run retries.
			if (sharedPreferences.getBoolean("IsUpdateMainDatabase", true)) {// 校验是否内置过
				copyInlaySite();// 内置站点数据
				WebData.getInstance();
				WebData.getSharedPreferences().edit().putBoolean("IsUpdateMainDatabase", false).commit();// 存储内置完成标志
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 后台执行完成
	 */
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		copyDbEnd.onEnd(null);
	}

	/**
	 * 从Asset获取站点，Member等信息进行内置
	 */
	private void copyInlaySite() {
		// 内置 站点数据
		WebResult<AuxUserSiteInfo> siteMsg = new WebResult<AuxUserSiteInfo>();// 站点数据
		String siteStr = getFromAssets("GetSiteListV95.cache");
		WebResult<AuxUserSiteInfo> siteData = new WebResult<AuxUserSiteInfo>();
		// The anonymous TypeToken subclass keeps the generic type for Gson; this first pass reads
		// only the isZip flag and the raw content.
		Type token = new TypeToken<WebResult<Object>>() {
		}.getType();
		WebResult<Object> webResultSite = (WebResult<Object>) JsonUtil.json2Any(siteStr, token);
		// 是否压缩过，解压后置换
		if (webResultSite.isZip()) {
			// When zipped, the content is a compressed string. It is uncompressed and parsed as
			// AuxUserSiteInfo, and the message is copied across by hand because only the content
			// is rebuilt.
			String unCompress = Uncompress.getUncompress(webResultSite
					.getContent().toString());
			token = new TypeToken<AuxUserSiteInfo>() {
			}.getType();
			siteData.setMsg(webResultSite.getMsg());
			siteData.setContent((AuxUserSiteInfo) JsonUtil.json2Any(unCompress, token));
		} else {
			token = new TypeToken<WebResult<AuxUserSiteInfo>>() {
			}.getType();
			siteData = (WebResult<AuxUserSiteInfo>) JsonUtil.json2Any(siteStr, token);
		}

		// SiteUtil gets the parsed content together with the response message.
		SiteUtil.updataSite(siteData.getContent(), siteData.getMsg());

		// 内置小区数据
		WebResult<AuxSiteInfo> siteInfoMsg = new WebResult<AuxSiteInfo>();// 小区数据
		String siteInfoStr = getFromAssets("GetSiteInfoV95.cache");
		WebResult<AuxSiteInfo> siteInfoData = new WebResult<AuxSiteInfo>();
		token = new TypeToken<WebResult<Object>>() {
		}.getType();
		WebResult<Object> webResultSiteInfo = (WebResult<Object>) JsonUtil.json2Any(siteInfoStr,
				token);
		// 是否压缩过，解压后置换
		if (webResultSiteInfo.isZip()) {
			String unCompress = Uncompress.getUncompress(webResultSiteInfo
					.getContent().toString());
			token = new TypeToken<AuxSiteInfo>() {
			}.getType();
			siteInfoData.setMsg(webResultSiteInfo.getMsg());
			siteInfoData.setContent((AuxSiteInfo) JsonUtil.json2Any(unCompress, token));
		} else {
			token = new TypeToken<WebResult<AuxSiteInfo>>() {
			}.getType();
			siteInfoData = (WebResult<AuxSiteInfo>) JsonUtil.json2Any(siteInfoStr, token);
		}
		// The site info is stored under the code "10000", the same code the member updates below
		// use.
		SiteUtil.updateDate(siteInfoData.getContent(), siteInfoData.getMsg(),
				"10000");
		// 内置站点成员数据
		String site[] = new String[] { "a793109d-2520-4bed-93c7-a7e27f5fdb70",
				"cbf1f9ce-55bb-45e6-83ae-4f3560211499",
				"d5cf5415-47aa-4feb-be62-a46ed310f970",
				"d09dcf02-ebc1-4054-bc36-2283e4d554e4",
				"d53ad8ff-7a3e-4c45-b42e-9f38639cf6d9",
				"d3453c77-2095-4852-8656-4efe275a4172",
				"e24188fb-0ac0-4b57-b90d-e6062a3ac77e",
				"fb598273-35e6-4fb7-ae34-85120866b124",
				"fc6fc29d-0b5f-4cf9-b5ee-fb152366a419",
				"2c8b6b9e-5daf-4785-aab1-a5d7a8592a90",
				"4c63c624-906c-4f1f-8ee6-39dbd30a0883",
				"6bf4810c-3829-4d4d-a7c0-813f2ad78b9d",
				"75e4142a-fac2-4306-9e39-d055e2ec3611",
				"065d5c55-8168-4c9b-9494-e315b843cc4e",
				"548bdd13-2d2b-4712-baf9-2947f4b3dbf7",
				"4412de9e-d57d-44db-bb45-989fd29fc706",
				"7626212f-b2f6-4a34-a44a-9aaf8a627eb4"
				};

		// For each listed site ID the asset name is "GetSiteDataV95" + ID + ".cache".
		for (int i = 0; i < site.length; i++) {
			WebResult<List<AuxSiteMember>> siteMemberMsg = new WebResult<List<AuxSiteMember>>();// 小区成员数据
			String siteMemberStr = getFromAssets("GetSiteDataV95" + site[i]
					+ ".cache");
			WebResult<List<AuxSiteMember>> siteMemberData = new WebResult<List<AuxSiteMember>>();
			token = new TypeToken<WebResult<Object>>() {
			}.getType();
			WebResult<Object> webResult = (WebResult<Object>) JsonUtil.json2Any(siteMemberStr,
					token);
			// 是否压缩过，解压后置换
			if (webResult.isZip()) {
				String unCompress = Uncompress.getUncompress(webResult
						.getContent().toString());
				token = new TypeToken<List<AuxSiteMember>>() {
				}.getType();
				siteMemberData.setMsg(webResult.getMsg());
				// Member assets decode to a List<AuxSiteMember>, which is passed with the site ID
				// to updataSiteMember.
				siteMemberData.setContent((List<AuxSiteMember>) JsonUtil.json2Any(unCompress, token));
			} else {
				token = new TypeToken<WebResult<List<AuxSiteMember>>>() {
				}.getType();
				siteMemberData = (WebResult<List<AuxSiteMember>>) JsonUtil.json2Any(siteMemberStr, token);
			}
			// For each site, the message goes to updateLastGetTime before the members are written,
			// and updateCount runs last.
			SiteUtil.updateLastGetTime("10000", site[i],
					siteMemberData.getMsg());
			SiteUtil.updataSiteMember(siteMemberData.getContent(), "10000",
					site[i]);
			SiteUtil.updateCount(site[i], "10000");
		}

	}
	/**
	 * 从Assets中读取文本文件
	 */

	public String getFromAssets(String fileName) {
		// Reads the asset line by line and joins the lines with no separators, so line breaks are
		// dropped; on any error it logs and returns an empty string.
		try {
			InputStreamReader inputReader = new InputStreamReader(context
					.getResources().getAssets().open(fileName));
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			String Result = "";
			while ((line = bufReader.readLine()) != null)
				Result += line;
			bufReader.close();
			return Result;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				return "";
			} catch (Exception e2) {
				e = e2;
			}
		}
		return null;
	}

}
