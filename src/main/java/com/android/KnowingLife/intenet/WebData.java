/*
 * Shared gateway to the device and the SOAP web service. One instance, made by
 * getInstance(Context), stores the Android context and the StoreVersion preferences in static
 * fields that every static helper reads, so it must be created before any of them or WebService is
 * used. getWebData sends a SOAP 1.1 call whose argument names come from the public para arrays,
 * returns the response text or an empty string, and in every case where the network is up records
 * the bytes this app's uid used, keeping a running baseline in preferences.
 */
package com.android.KnowingLife.intenet;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.KnowingLife.db.TrafficDataAdapter;
import com.android.KnowingLife.util.Constant;
import com.android.KnowingLife.util.Globals;

import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WebData {
	/**
	 * Returned unchanged by getAppAlam; nothing here writes it.
	 */
	private String App_Alam = "#!#";
	private String sRelativeAdd = "00000000-0000-0000-0000-000000000000";

	public static String methodGetUserExtInfoV95 = "GetUserExtInfoV95";
	/**
	 * Each para array lists SOAP argument names in the order getWebData pairs them with the
	 * caller's value array, so the values must follow the same order and be at least as many.
	 */
	public static String[] paraGetUserExtInfo = new String[] { "fUID",
			"password" };
	public static String[] paraGetVersion = new String[] { "type", "version" };
	public static String[] paraSearchSite = new String[] { "userName",
			"password", "posAddress", "serialNo", "province", "city",
			"county", "busiCode", "contidions" };
	public static String[] paraGetLastNoticeCount = new String[] { "userName",
			"password", "fSCodes", "lastFetchTime", "serialNo", "model",
			"version", "appVervion", "posName" };
	public static String[] paraReSendEmail = new String[] { "code", "type",
			"userName", "password", "email", "appVervion" };
	public static String[] paraGetSiteData = new String[] { "userName",
			"password", "serialNo", "fSGID", "lastUpdate" };
	public static String[] paraGetBusiBookType = new String[] { "userName",
			"password", "fSCode", "lastUpdate" };
	public static String[] paraGetBusiBookData = new String[] { "userName",
			"password", "lastUpdate", "fSCode", "fID" };
	public static String[] paraGetVerifyCode = new String[] { "typeCode",
			"fMPhone", "fSCode" };
	public static String[] paraBindMobilePhone = new String[] { "verifyCode",
			"userName", "password", "mobilePhone", "op" };
	public static String[] paraModifyPassword = new String[] { "from",
			"verifyCode", "userName", "oldPass", "newPass" };
	public static String[] paraModifyUserInfo = new String[] { "fuid",
			"userName", "password", "nickName" };
	public static String[] paraUploadUserPhoto = new String[] { "userName",
			"password", "fPhotoImage" };
	public static String[] paraBindUser = new String[] { "userName",
			"password", "lastUpdate", "lastAllUpdate", "posX", "posY",
			"posName", "appVervion", "serialNo", "getRedSite", "version",
			"model" };
	public static String[] paraUpdateRelation = new String[] { "userName",
			"password", "fSCode", "serialNo", "valueList" };
	public static String[] paraUploadLocalPhone = new String[] { "userName",
			"password", "phoneList", "flag" };
	public static String[] paraDownloadLocalPhone = new String[] { "userName",
			"password" };
	public static String[] paraRegisterUser = new String[] { "code", "type",
			"verifyCode", "userName", "password", "oldEmail", "serialNo",
			"model", "version", "posX", "posY", "posName", "appVervion" };
	public static String[] paraGetPendingUserList = new String[] { "userName",
			"password", "model", "fSerialNo" };
	public static String[] paraSaveAuditData = new String[] { "userName",
			"password", "fPRUID", "regCompany", "tryTime", "isUseSpecial" };
	public static String[] paraGetRegionV86 = new String[] { "lastUpdate" };
	public static String[] paraUnJoinSite = new String[] { "userName",
			"password", "fSCode", "serialNo" };
	public static String[] paraSuperGetType = new String[] { "userName",
			"password", "fSCode", "lastUpdate", "fGIDS", "fSerialNo" };
	public static String[] paraGetSuperGetData = new String[] { "userName",
			"password", "fSCode", "lastUpdate", "fGID", "fSerialNo" };
	public static String[] paraUnBindEmail = new String[] { "userName",
			"password", "email" };
	public static String[] paraGetNoticeRemark = new String[] { "userName",
			"password", "fNID", "isGetContent", "startPage", "pageSize" };
	public static String[] paraGetNoticeList = new String[] { "userName",
			"password", "fSCode", "startPage", "pageSize", "query" };
	public static String[] paraJoinSite = new String[] { "userName",
			"password", "vefityCode", "fSCode", "name", "company",
			"mobilePhone", "posName", "appVervion", "serialNo", "version",
			"model" };
	public static String[] paraGetNoticeVote = new String[] { "userName",
			"password", "fNID", "startPage", "pageSize" };
	public static String[] paraGetPostNoticeVote = new String[] { "userName",
			"password", "fSCode", "fNID", "fItems" };
	public static String[] paraGetImageService = new String[] { "coKey" };
	public static String[] paraPostNoticeInvest = new String[] { "userName",
			"password", "fSCode", "fNID", "fItems" };
	public static String[] paraNameGetNoticeActive = new String[] { "userName",
			"password", "fNID", "startPage", "pageSize" };
	public static String[] paraPostNoticeRemark = new String[] { "userName",
			"password", "fNID", "remark", "startPage", "pageSize" };
	public static String[] paraNameGetNoticeInvest = new String[] { "userName",
			"password", "fNID", "startPage", "pageSize" };


	/**
	 * Overwritten by every constructor call and read by the static helpers, which cannot work
	 * before an instance exists.
	 */
	private static Context context;
	private static WebData _instance;
	/**
	 * Built-in endpoint; getWebData uses the serviceURL preference instead whenever one is stored.
	 */
	String serviceURL = "http://www.service.example/WebService/SHTService.asmx";
	String nameSpace = "http://tempuri.org/";
	/**
	 * Holds the cached app uid, the traffic baseline and the optional serviceURL override.
	 */
	public static SharedPreferences mSharedPreferences;

	/**
	 * Replaces the static context and preferences each time it runs, even though
	 * getInstance(Context) constructs only once.
	 */
	public WebData(Context context) {
		WebData.context = context;
		mSharedPreferences = context.getSharedPreferences("StoreVersion", 0);
	}

	/**
	 * Creates the instance on the first call; later calls ignore their context argument.
	 */
	public static WebData getInstance(Context context) {
		if (_instance == null) {
			_instance = new WebData(context);
		}
		return _instance;
	}

	/**
	 * Returns null until getInstance(Context) has run once.
	 */
	public static WebData getInstance() {
		return _instance;
	}

	public static SharedPreferences getSharedPreferences() {
		return mSharedPreferences;
	}

	/** The address on the host of the serviceURL setting, when set; else the address as given. */
	public static String onServiceHost(String url) {
		// Only scheme and authority (host, port, user info) are swapped; the path, query and
		// fragment of url stay as given.
		String service = getSharedPreferences().getString("serviceURL", null);
		if (service == null) {
			return url;
		}
		Uri host = Uri.parse(service);
		return Uri.parse(url).buildUpon().scheme(host.getScheme())
				.encodedAuthority(host.getEncodedAuthority()).build().toString();
	}

	public String getRelativeAdd() {
		return sRelativeAdd;
	}

	public String getAppAlam() {
		return App_Alam;
	}

	public static String getDeviceID() {
		// Prefers the telephony device id and falls back to ANDROID_ID when that is null or empty;
		// on any exception it logs and returns whatever was found so far, possibly null.
		String deviceID = null;
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			deviceID = tm.getDeviceId();
			if (deviceID == null || deviceID.equals("")) {
				deviceID = android.provider.Settings.Secure.getString(context
						.getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);
			}
		} catch (Exception e) {
			Log.d("getDeviceId", String.valueOf(deviceID));
		}
		return deviceID;
	}

	public boolean isNetworkAvailable() {
		boolean result = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netinfo = cm.getActiveNetworkInfo();
			// No active network counts as unavailable, and any exception also yields false.
			result = netinfo == null ? false : netinfo.isConnected();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	public static boolean isNetworkWIFI() {
		// Starts true and turns false for a non-Wi-Fi active network; with no active network,
		// getType on null throws inside the try, so the result is false.
		boolean result = true;
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netinfo = cm.getActiveNetworkInfo();
			int flag = netinfo.getType();
			if (flag != ConnectivityManager.TYPE_WIFI) {
				result = false;
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			result = false;
		}
		return result;
	}

	public static int getCurrentVersion() {
		// Stays 0 when the package info cannot be found.
		int iVersionCode = 0;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			iVersionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Globals.writeExceptionToLog("getCurrentVersion :" + e.toString());
		}
		return iVersionCode;
	}

	public static String getCurrentAppVersion()
	{
		// Stays empty when the package info cannot be found.
		String AppVersionCode="";
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			AppVersionCode = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Globals.writeExceptionToLog("getCurrentAppVersion :" + e.toString());
		}
		return AppVersionCode;
	}
	public String getWebData(String methodName, String[] arrParaName,
			Object[] arrParaValues) {
		// Result is the response text, or empty when the network is down or the call throws.
		String getResult = "";
		int appUID = getSharedPreferences().getInt(Constant.S_APP_UID, 0);

		// Look up and cache this app's uid for traffic accounting
		if (appUID == 0) {
			// Skips system and updated-system packages; if this package is not found the uid stays
			// 0 and the scan repeats on the next call.
			PackageManager pckMan = context.getPackageManager();
			List<PackageInfo> packs = pckMan.getInstalledPackages(0);
			for (PackageInfo p : packs) {
				if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && (p.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) {
					String appPackge = p.packageName ;
					if(appPackge.equals(context.getPackageName())){
						appUID = p.applicationInfo.uid; 
						getSharedPreferences().edit()
						.putInt(Constant.S_APP_UID, appUID).commit();
						break;
					}
				}
			}
		}

		// A stored total of 0 means no baseline yet, so the current counters become it and only
		// this call's own traffic is counted.
		long trafficTotal = getSharedPreferences().getLong(
				Constant.S_TRAFFIC_TOTAL, 0);
		if (trafficTotal == 0) {
			trafficTotal = TrafficStats.getUidRxBytes(appUID)
					+ TrafficStats.getUidTxBytes(appUID);
		}
		if (this.isNetworkAvailable()) {
			try {
				// The SOAP action is namespace plus method name, matching the request element
				// built next.
				String SOAP_ACTION = this.nameSpace + methodName;
				SoapObject rpc = new SoapObject(this.nameSpace, methodName);
				for (int i = 0; i < arrParaName.length; i++) {
					rpc.addProperty(arrParaName[i], arrParaValues[i]);
				}
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				envelope.bodyOut = rpc;
				// Switches ksoap2 to the request encoding that .NET SOAP services expect.
				envelope.dotNet = true;
				// Timeout is 100000 ms; a stored serviceURL preference overrides the built-in
				// endpoint.
				HttpTransportSE ht = new HttpTransportSE(getSharedPreferences().getString("serviceURL", this.serviceURL),
						100000);
				// debug keeps the raw request and response text on the transport.
				ht.debug = true;
				ht.call(SOAP_ACTION, envelope);
				getResult = envelope.getResponse().toString();
				// The finally block still runs after this return, so traffic is recorded on
				// success and on failure alike.
				return getResult;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Record the traffic used since the last stored total
				long useTrafficTotal;
				// Worked case: baseline 5000 and counters now 7000 record 2000; counters at or
				// below the baseline, such as 3000 after a reset, record the whole current count,
				// 3000.
				if ((TrafficStats.getUidRxBytes(appUID) + TrafficStats
						.getUidTxBytes(appUID)) > trafficTotal) {
					useTrafficTotal = TrafficStats.getUidRxBytes(appUID)
							+ TrafficStats.getUidTxBytes(appUID)
							- trafficTotal;
				} else {
					useTrafficTotal = TrafficStats.getUidRxBytes(appUID)
							+ TrafficStats.getUidTxBytes(appUID);
				}
				TrafficDataAdapter dataAdapter = new TrafficDataAdapter(context);
				// Usage is saved with 0 for Wi-Fi and 1 for any other or unknown connection.
				if (dataAdapter.insertNow(useTrafficTotal,
						isNetworkWIFI() == true ? 0 : 1))
					;
				// The current counters become the baseline for the next call.
				getSharedPreferences()
						.edit()
						.putLong(
								Constant.S_TRAFFIC_TOTAL,
								TrafficStats.getUidRxBytes(appUID)
										+ TrafficStats.getUidTxBytes(appUID))
						.commit();
			}
		}

		// Reached when no network is available or the call threw.
		return "";
	}
}
