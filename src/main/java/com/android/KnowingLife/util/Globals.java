/*
 * Static helpers for an Android app, shared through static fields. They cover phone-number cleanup
 * and splitting into area-code parts, image files stored under IMAGE_PATH with MD5 checks,
 * relative date labels, dialogs and a shared progress spinner, SMS alerts, and login state read
 * from shared preferences. ShowDialog and DialogDismiss share mpDialog_Spinner, so they must be
 * called in pairs. showToast and returnBitMap read the static context that a constructor sets, so
 * an instance must be built with an Activity first. exitApp and delAllUserInfo clear the
 * preference keys that isLogin and other screens read.
 */
package com.android.KnowingLife.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.KnowingLife.LoginRegActivity;
import com.android.KnowingLife.PushNotification.ServiceNotificationManager;
import com.android.KnowingLife.SiteListActivity;
import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.entity.AreaCode;
import com.android.KnowingLife.intenet.WebData;
import com.android.KnowingLife.interfaces.DialogListener;
import com.android.KnowingLife.widget.NormalTextDialog;
import com.android.KnowingLife_CYKX.R;
import com.android.encoder.BASE64Decoder;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.util.ByteArrayBuffer;

public class Globals {

	/**
	 * The single spinner shown by ShowDialog; DialogDismiss acts only on the dialog this field
	 * currently points to.
	 */
	private static ProgressDialog mpDialog_Spinner;
	/**
	 * Static, so every constructor call replaces it for all instances; showToast and returnBitMap
	 * use whichever Activity was passed last.
	 */
	public  static Activity context;
	public static String sColorTip = "为了保证您的数据安全,本地电话 簿上传和下载需要身份验证,"
			+ "请用<font color=\"#ff0033\"> 生活百事通账号</font>登录,如果没有,"
			+ "请点击<font color=\"#ff0033\">\"注册\"</font>按钮进行注册.";
	public static String sRingColorTip = "请用<font color=\"#ff0033\"> 生活百事通账号</font>登录,如果没有,请点击<font color=\"#ff0033\">\"注册\"</font>按钮进行注册.";
	public static int iImgSize = 300;
	public static int iCodeSpecialNo = 0;
	/**
	 * Both paths are joined directly with file names, so each must keep its trailing slash.
	 */
	public static String Files_PATH = "/sdcard/KnowingLife/Files/";
	public static String IMAGE_PATH = "/sdcard/KnowingLife/images/";
	public static String sServiceName = "com.android.KnowingLife.Service.ImageCheckService";
	public static String sServicePushNotificationName = "com.android.KnowingLife.PushNotification.NotificationService";
	/**
	 * Uppercase digits, so hex strings from toHexString only equal MD5 values written in
	 * uppercase.
	 */
	public final static char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
	public static String sNetError = "NETERROR";
	/**
	 * Read once when the class loads; judgeVersion and judgeVersion15 compare against it.
	 */
	public  static int sdk_version =  Build.VERSION.SDK_INT;
	public static String strFilter="com.android.knowinglife.dial";
	public static String strNumber="";
	public static String id = "";
	public static long time=0;
	public static String body="";
	/**
	 * afterLogin sets this back to true after each login.
	 */
	public static boolean isNoticeLeftRefreshList = true;
	public static int RECORD_OF_VERIFY_MSG_TIME = 0;
	public static long RECORD_OF_THE_MOMENT_MSG = 0;

	/**
	 * Returns now plus five days as a decimal millisecond string: 5*24*60*60*1000 = 432,000,000
	 * ms, which still fits in int before being added to the long.
	 */
	public static String getDate(){
		long date = System.currentTimeMillis();
		long time = date + 5 * 24 * 60 * 60 * 1000;
		return  time+"";
	}

	// 弹出框
	public static void showdlg(Context context, String title, String msg) {
		// A single confirm button whose listener does nothing; AlertDialog buttons dismiss the
		// dialog by default, so tapping it just closes the box.
		Dialog dlg = new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(msg)
				// 设置内容
				.setPositiveButton(context.getString(R.string.btn_sure),// 设置确定按钮
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int whichButton) {
								// 点击"确认"后的操作
							}
						}).create();// 创建
		// 显示对话框
		dlg.show();
	}

	/**
	 * Stores the Activity in the static field, which makes showToast and returnBitMap usable.
	 */
	public Globals(Activity contextM){
		context=contextM;
	}

	public Globals(Activity contextM, boolean showImg){
		context=contextM;
		this.showImg = showImg;
	}

	public Globals(){
	}

	/**
	 * Logged in means both userId and UserPasswordV2 are non-empty in the private "StoreVersion"
	 * preferences; an empty string for either counts as logged out.
	 */
	public static boolean isLogin(Context context){
		SharedPreferences sp = context.getSharedPreferences("StoreVersion", context.MODE_PRIVATE);
		if (!sp.getString("userId", "").equals("") && !sp.getString("UserPasswordV2", "").equals("")){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Same two-key check, but against WebData's preferences; exitApp blanks UserPasswordV2 there,
	 * which turns this result false while userId remains.
	 */
	public static boolean isLogin(){
		WebData.getInstance();
		SharedPreferences sp = WebData.getSharedPreferences();
		if (!sp.getString("userId", "").equals("") && !sp.getString("UserPasswordV2", "").equals("")){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Depends on the static context set by a constructor.
	 */
	public void showToast(String msg){
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * Resets prompt flags and sync timestamps, clears the saved user, empties the database, then
	 * deletes the cache folder; a failure in the folder step is printed, not thrown.
	 */
	public static void delAllUserInfo(){
		WebData.getInstance();
		WebData.getSharedPreferences().edit().putString("noShowAnyMore", "").putString("doNotShow", "").putString("msg_get_count_updatetime",""). putBoolean("isInitSite", false).putLong("NoticeRSLastGetTime", 0).commit();
		UserUtil.saveUserInfo(null, "");
		MainDbAdater.getInstance().deleteAllData();
		try {
			File path = new File("/sdcard/KnowingLife/");
			CacheFileUtil.getInstance(). deleteCacheFile(path);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * 直接呼叫方法
	 * */
	public static void DialPhone(Context context, String tel)  {
		String temp_str = tel;
		// The prefix is added only when missing, so "tel:123" and "123" both become "tel:123".
		if (!tel.startsWith("tel:")){
			temp_str = "tel:" + tel;
		}
		Uri uri = Uri.parse(temp_str);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.putExtra("com.android.browser.application_id",
				context.getPackageName());
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
		context.startActivity(intent);
	}

	/**
	 * 获取电话号码
	 * */
	public static String getNumber(String sNumber) {
		// Null or empty input gives "". Example: "+86 138-0013-8000" loses dashes to "+86
		// 13800138000", then "+86" to " 13800138000", then the space to "13800138000".
		String sResult = "";
		if (sNumber != null && !sNumber.equals("")) {
			sResult = sNumber.replaceAll("-", "").replace("(", "").replace(")",
					"");

			// Checked before "+86", so a number given as " 86..." with a leading space also loses
			// its country code.
			if (sResult.startsWith(" 86")) {
				sResult = sResult.substring(3, sResult.length());
			}

			if (sResult.startsWith("+86")) {
				sResult = sResult.substring(3, sResult.length());
			}

			if (sResult.startsWith("600")) {
				sResult = sResult.substring(3, sResult.length());
			}

			// Drops a 5-character IP dialing prefix such as "17951". Spaces are only removed after
			// this step, so an inner space ahead of the prefix stops it from matching.
			if (hasPrefix(sResult)) {
				sResult = sResult.substring(5, sResult.length());
			}

			if (sResult.contains(" ")) {
				sResult = sResult.replace(" ", "");
			}
		}
		return sResult;
	}

	/**
	 * 区域码数组
	 */
	public final static String[] AREA_CODE = { "010", "020", "021", "022",
			"023", "024", "025", "027", "028", "029" };
	/**
	 * 五位区号
	 */
	public final static String[] AREA_FIVE_CODE = { "05953", "05956", "05957",
			"08017", "08051", "08020", "08054", "08056", "08057", "08059",
			"08061", "08062", "08067", "08069", "08078", "08081" };
	/**
	 * 号码前缀，匹配后去掉前 5 位
	 */
	public final static String[] IP_PREFIX = { "12591", "17951", "17909",
			"17911", "12589", "12583", "12520" };

	/**
	 * 分割电话号码
	 */
	public static AreaCode GetSection(String sNumber) {
		// Flag codes: 4 for null or empty, 2 for numbers starting with "0", 1 for other
		// 11-character numbers, 3 for everything else. Head and end stay null for flags 4 and 3.
		AreaCode areaCode = new AreaCode();
		areaCode.setNumber(sNumber);
		if (sNumber == null || sNumber.equals("")) {
			areaCode.setFlag(4);
			return areaCode;
		}
		if (sNumber.startsWith("0")) {
			for (int i = 0; i < AREA_CODE.length; i++) {
				// Requiring more than 3 characters keeps the end part non-empty; a bare "021" gets
				// no head but still returns flag 2.
				if (sNumber.length() > 3) {
					if (AREA_CODE[i].equals(sNumber.substring(0, 3))) {
						areaCode
								.setEnd(sNumber
										.substring(3, sNumber.length()));
						areaCode.setHead(AREA_CODE[i]);
						break;
					}
				}
			}
			if (areaCode.getHead() == null) {
				// Tried only when no 3-digit code matched. Example: "05953123456" starts with
				// "059", which is not in AREA_CODE, and then matches "05953", giving end "123456".
				for (int i = 0; i < AREA_FIVE_CODE.length; i++) {
					if (sNumber.length() > 5) {
						if (AREA_FIVE_CODE[i].equals(sNumber.substring(0, 5))) {
							areaCode.setEnd(sNumber.substring(5,
									sNumber.length()));
							areaCode.setHead(AREA_FIVE_CODE[i]);
							break;
						}
					}
				}
			}
			// Fallback treats the first 4 characters as the code: "07551234567" gives head "0755"
			// and end "1234567". Four or fewer characters leave the head null.
			if (areaCode.getHead() == null) {
				if (sNumber.length() > 4) {
					areaCode.setEnd(sNumber.substring(4, sNumber.length()));
					areaCode.setHead(sNumber.substring(0, 4));
				}
			}
			areaCode.setFlag(2);
			return areaCode;
		} else {
			// Example: "13800138000" gives head "1380013" (7 characters) and end "8000".
			if (sNumber.length() == 11) {
				areaCode.setEnd(sNumber.substring(7, sNumber.length()));
				areaCode.setHead(sNumber.substring(0, 7));
				areaCode.setFlag(1);
				return areaCode;
			} else {
				areaCode.setFlag(3);
				return areaCode;
			}
		}
	}

	/**
	 * 判断是否以事先约定的字符串开始
	 */
	public static boolean hasPrefix(String paramString) {
		// The index stays below IP_PREFIX.length only if the loop broke on a match. A null
		// argument throws.
		int i = 0;
		while (i < IP_PREFIX.length) {
			if (paramString.startsWith(IP_PREFIX[i])) {
				break;
			}
			i++;
		}
		return i < IP_PREFIX.length;
	}

	public static int getiCodeSpecialNo() {
		return iCodeSpecialNo;
	}

	public static void setiCodeSpecialNo(int iCodeSpecialNo) {
		Globals.iCodeSpecialNo = iCodeSpecialNo;
	}

	public static Bitmap getBitmapFromByte(String sPath) {
		// An empty path returns null without touching the disk; BitmapFactory also yields null
		// when the file is missing or cannot be decoded.
		Bitmap bitmap = null;
		if (!(sPath.equals(""))) {
			bitmap = BitmapFactory.decodeFile(sPath);
		}
		return bitmap;
	}

	public static boolean judgeExistImage(String fileName) {
		File f = new File(IMAGE_PATH);
		// A missing or unlistable IMAGE_PATH gives false; names must match exactly.
		String[] path = f.list();
		if (path == null) {
			return false;
		}
		for (int i = 0; i < path.length; i++) {
			if (path[i].equals(fileName)) {
				return true;
			}
		}
		return false;
	}

	public static boolean judgeImageMD5(String fileName, String md5Name) {
		// md5Sum returns null when the file cannot be read, which gives false here. Otherwise the
		// match is case-sensitive against uppercase hex.
		String nameMD5Str = md5Sum(IMAGE_PATH + fileName);
		if (nameMD5Str != null && nameMD5Str.equals(md5Name)) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Reads the file in 1024-byte chunks into the digest. Any exception, including a missing file,
	 * is printed and null is returned.
	 */
	private static String md5Sum(String filename) {
		InputStream fis = null;
		byte[] buffer = new byte[1024];
		int numRead = 0;
		MessageDigest md5;
		String s = null;
		try {
			fis = new FileInputStream(filename);
			md5 = MessageDigest.getInstance("MD5");
			while ((numRead = fis.read(buffer)) > 0) {
				md5.update(buffer, 0, numRead);
			}
			fis.close();
			return toHexString(md5.digest());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
		}
		return s;
	}

	/**
	 * Two characters per byte. Masking before the shift keeps negative bytes correct: 0xA7 (byte
	 * -89) & 0xf0 = 0xA0, >>> 4 = 10, which gives 'A', and 0xA7 & 0xf = 7, so the result is "A7".
	 */
	private static String toHexString(byte[] b) {
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (int i = 0; i < b.length; i++) {
			sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
			sb.append(HEX_DIGITS[b[i] & 0xf]);
		}
		return sb.toString();
	}

	/**
	 * 判断本地是否存在此图片
	 */
	public static boolean isExitImage(String sImgFile) {
		// Only checks that something with that name exists under IMAGE_PATH; the content is not
		// examined.
		File f;
		f = new File(IMAGE_PATH + sImgFile);

		if (f.exists()) {
			return true;
		}
		return false;
	}

	public static File isExitImages(String sImgFile) {
		// Returns the File itself so callers can open it; a missing file or any exception gives
		// null.
		try {
			File f;
			f = new File(IMAGE_PATH + sImgFile);
			if (f.exists()) {
				return f;
			}
		} catch (Exception ex) {
			return null;
		}
		return null;
	}

	/**
	 * 将删除图片文件夹中所有文件
	 */
	public static void deleteAllFileFromDir() {
		// Deletes only direct children of the image folder. File.delete does not remove a
		// subfolder that still holds files.
		File f;
		f = new File(IMAGE_PATH);
		if (f.exists()) {
			File[] file = f.listFiles();
			for (File image : file) {
				image.delete();
			}
		}
		return;
	}

	/**
	 * 将byte转换为图片
	 */
	public static boolean saveMyBitmap(String bitName, byte[] byteImage) {
		// Writes the bytes as given, with no decoding; an existing file of that name is truncated
		// and overwritten. Returns true only after the write, flush and close succeed.
		boolean bResult = false;
		FileOutputStream fOut = null;
		try {
			File dir = new File(IMAGE_PATH);
			if (!dir.exists())
				dir.mkdirs();
			File file = new File(IMAGE_PATH + bitName);
			file.createNewFile();
			fOut = new FileOutputStream(file);
			fOut.write(byteImage, 0, byteImage.length);

			fOut.flush();
			fOut.close();
			bResult = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fOut != null) {
				try {
					fOut.close();
				} catch (IOException e) {
				}
			}
		}
		return bResult;
	}

	/**
	 * 查看md5值是校正来
	 */
	public static boolean isMD5(String sFile, String sMd5) {
		// 先获取该文件的MD5
		String fileMd5Str = md5Sum(IMAGE_PATH + sFile);
		// Same check as judgeImageMD5: an unreadable file gives false, and the expected value must
		// be uppercase hex.
		if (fileMd5Str != null && fileMd5Str.equals(sMd5)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 写错误日志
	 */
	public static void writeExceptionToLog(String strlog) {
		// Appends one "yyyy-MM-dd HH:mm:ss message" line ending in CRLF to SysLog.txt, creating
		// the folder and file if needed. Every failure is printed or swallowed, so logging never
		// throws to the caller.
		try {
			Date currentTime = new Date();
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			String dateString = formatter.format(currentTime);

			BufferedWriter bw = null;
			File dir = new File(Files_PATH);
			if (!dir.exists())
				dir.mkdirs();

			File file = new File(Files_PATH + "SysLog.txt");
			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			try {
				FileWriter fileWriter = new FileWriter(file, true);
				bw = new BufferedWriter(fileWriter);
				bw.write(dateString + " " + strlog + "\r\n");
				bw.flush();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (bw != null) {
					try {
						bw.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception ex) {
			return;
		}
	}

	/**
	 * 将流资料转换为byte数据
	 */
	public static byte[] InputStreamToByte(InputStream in) throws IOException {

		// Reads one byte at a time until -1. A null stream yields an empty array. The stream is
		// not closed here, so the caller still owns it.
		ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
		int ch;
		byte imgdata[] = null;
		while (in != null && ((ch = in.read()) != -1)) {
			bytestream.write(ch);
		}
		imgdata = bytestream.toByteArray();
		bytestream.close();
		return imgdata;
	}

	/**
	 * 保存下载的图片
	 */
	public static void saveDownloadImg(String picName, InputStream in) {
		// Collects the whole stream in memory, starting from a 50-byte buffer that grows as
		// needed, then writes it in one call. Errors go to writeExceptionToLog instead of being
		// thrown, and the input stream is left open for the caller.
		byte imgdata[] = null;
		File dir = new File(IMAGE_PATH);
		if (!dir.exists())
			dir.mkdirs();
		File file = new File(IMAGE_PATH + picName);
		try {
			file.createNewFile();
		} catch (IOException e) {
			writeExceptionToLog("Globals: " + e.toString());
			return;
		}
		ByteArrayBuffer baf = new ByteArrayBuffer(50);
		FileOutputStream fOut = null;
		try {
			int current = 0;
			fOut = new FileOutputStream(file);
			while ((current = in.read()) != -1) {
				baf.append((byte) current);
			}
			imgdata = baf.toByteArray();
			fOut.write(imgdata, 0, baf.length());
			try {
				fOut.flush();
			} catch (IOException e) {
				writeExceptionToLog("Globals: " + e.toString());
				return;
			}
			try {
				fOut.close();
			} catch (IOException e) {
				writeExceptionToLog("Globals: " + e.toString());
			}
		} catch (Exception e) {
			writeExceptionToLog("Globals: " + e.toString());
			return;
		} finally {
			if (fOut != null) {
				try {
					fOut.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public static String formatDate(long date) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(
		"yyyy/MM/dd HH:mm");
		// DateFormat.format accepts a Number and treats it as epoch milliseconds, so the long can
		// be passed directly.
		return dateFormat.format(date);
	}

	/**
	 * Chooses a pattern by comparing year, month and day-of-month from the deprecated Date
	 * getters. The chosen label becomes part of the SimpleDateFormat pattern, so any ASCII letters
	 * in those string resources would need quoting.
	 */
	public static String getInfoForDate(Context context, long date) {
		Date current_date = new Date();
		int year = current_date.getYear();
		int month = current_date.getMonth();
		int day = current_date.getDate();
		Date last_date = new Date(date);
		SimpleDateFormat dateFormat;
		if (last_date.getYear() != year) {
			 dateFormat = new SimpleDateFormat(
					"yyyy/MM/dd HH:mm");
		} else if (last_date.getMonth() != month) {
			 dateFormat = new SimpleDateFormat(
					context.getString(R.string.month_day_hour_mm));
		} else {
			// Example: today is the 15th and the date is the 14th, so the difference is 1 and the
			// "yesterday" label is used. Differences of 3 or more, and dates later this month
			// (negative differences), fall to the month-day pattern.
			if (day - last_date.getDate() == 0) {
				 dateFormat = new SimpleDateFormat(
						(context.getString(R.string.mtoday))+" HH:mm");
			}else if (day - last_date.getDate() == 1) {
				 dateFormat = new SimpleDateFormat(
						(context.getString(R.string.myesterday))+" HH:mm");
			}else if (day - last_date.getDate() == 2) {
				 dateFormat = new SimpleDateFormat(
						(context.getString(R.string.mbyesterday))+" HH:mm");
			}else {
				 dateFormat = new SimpleDateFormat(
					context.getString(R.string.month_day_hour_mm));
			}
		}
		return dateFormat.format(date);

	}

	public static String getFormatDate(Context context, String sDate){
		Date date=null;
		String strOldformat= "yyyy-MM-dd HH:mm";
		SimpleDateFormat format2 = new SimpleDateFormat(strOldformat);

		try {
			// Input must match "yyyy-MM-dd HH:mm"; any other text gives "".
			date = format2.parse(sDate);
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}

		// Parsing succeeded, so the Date is non-null here; getFormatTime still returns "" for
		// other years.
		return getFormatTime(context, date);
	}

	public static String getFormatTime(Context context, Date date){
		String resultDate="";
		Date now =new Date();

		String strOldformat= "yyyy-MM-dd HH:mm";
		SimpleDateFormat format2 = new SimpleDateFormat(strOldformat);
		// Only dates in the current year get text. Other years return "". A null date throws
		// here.
		if(date.getYear() == now.getYear()){
			SimpleDateFormat format=new SimpleDateFormat("MM-dd HH:mm");
			resultDate=format.format(date);

			// Dates in this year but not today keep the "MM-dd HH:mm" text set above. Only today's
			// dates get relative wording.
			if(date.getMonth() == now.getMonth()
				&& date.getDate() == now.getDate()){
				if(date.getHours() == now.getHours()){
					// Same hour: a difference of up to 5 minutes gives the "just now" string.
					// Example: 10:07 against 10:00 gives "7" plus the minute unit.
					if(now.getMinutes() - date.getMinutes() <= 5){
						resultDate = context.getString(R.string.txt_date_just);
					}else{
						resultDate =(now.getMinutes() - date.getMinutes())+context.getString(R.string.txt_date_minute);
					}
				}
				else if ((now.getHours() - date.getHours() == 1)
							&& (now.getMinutes() +60 - date.getMinutes() < 60))
				{
					// Example: now 10:20, date 09:50, so 20+60-50 = 30, which is under 60, and the
					// result is "30" plus the minute unit.
					resultDate = (now.getMinutes() +60 - date.getMinutes()) +context.getString(R.string.txt_date_minute);
				}else{
					// Example: now 10:50, date 09:20, so 50+60-20 = 90, which is not under 60, and
					// the result is "1" plus the hour unit; larger hour gaps always land here.
					resultDate = (now.getHours() - date.getHours()) +context.getString(R.string.txt_date_hour);
				}
			}
		}

		return resultDate;
	}

	public static boolean judgeVersion(){
		try {
			// True for SDK levels above 8.
			if (sdk_version > 8) {
				return true;
			}else {
				return false;
			}
		}catch (Exception ex){
		}
		return true;
	}

	public static boolean judgeVersion15(){
		try {
			// True for SDK level 15 and above.
			if (sdk_version >= 15) {
				return true;
			}else {
				return false;
			}
		}catch (Exception ex){
		}
		return true;
	}

	public static void SendMsg(String sPhoneNumber, Context context){
		/* 指定彈出畫面為發送簡訊的activity: */
		Uri smsToUri = Uri.parse("smsto:" + sPhoneNumber);
		Intent mIntent = new Intent( Intent.ACTION_SENDTO, smsToUri);
		// 调用发送短信的窗口intent
		context.startActivity(mIntent);// 执行发送短信窗口
	}

	public static boolean threadByMessageCount(long threadId, Context context){
		// Returns false whatever the arguments.
		return false;
	}

	/**
	 * 收到短信后系统通知事件
	 */
	public static void getSMSRing(Context context){
		// Volume is changed before the ringer mode is checked, so the music stream is set to twice
		// the ring-stream level in every mode, silent included.
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		int ringtoneMode = audioManager.getRingerMode();
		/*声音震动调用*/
		Vibrator vibrate = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

		/*设置通知情景模式铃声的音量*/
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamVolume(AudioManager.STREAM_RING) * 2, AudioManager.FLAG_PLAY_SOUND);

		switch (ringtoneMode) {

			case AudioManager.RINGER_MODE_SILENT:
				break;

			// Vibrate mode gives a 30 ms buzz with no sound.
			case AudioManager.RINGER_MODE_VIBRATE:
				/*静音+震动*/
				vibrate.vibrate(30);
				break;

			case AudioManager.RINGER_MODE_NORMAL:
				MediaPlayer mp = new MediaPlayer();
				mp.reset();
				AssetFileDescriptor afd = null;
				try {
					// In normal mode the raw "ring" resource is played, and a 30 ms vibration
					// follows after playback starts.
					afd = context.getResources().openRawResourceFd(R.raw.ring);
					mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),afd.getDeclaredLength());
					// The player releases itself when playback ends; each catch below releases it
					// when setup fails, so no player object is kept.
					mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer player) {
							player.release();
						}
					});
					mp.prepare();
					mp.start();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					mp.release();
				} catch (SecurityException e) {
					e.printStackTrace();
					mp.release();
				} catch (IllegalStateException e) {
					e.printStackTrace();
					mp.release();
				} catch (IOException e) {
					e.printStackTrace();
					mp.release();
				} finally {
					// afd can be closed once setDataSource has returned, because the player no
					// longer needs it.
					if (afd != null) {
						try {
							afd.close();
						} catch (IOException e) {
						}
					}
				}
				vibrate.vibrate(30);
				break;
		}
	}

	public static boolean isDownload(long date){
		// A date of 0 means never downloaded and always gives true. Otherwise true only when more
		// than 24 h have passed: 25 h ago gives true, 1 h ago gives false, and exactly 24 h gives
		// false because the test is strict.
		boolean returns = true;
		long time = System.currentTimeMillis();
		if (date != 0){
			if (time - date > TIME_DELAY) {
				returns = true;
			} else {
				returns = false;
			}
		}
		return returns;
	}

	/**
	 * 1000*60*60*24 = 86,400,000 ms, which fits in int before widening to long.
	 */
	private static final long TIME_DELAY = 1000 * 60 * 60 * 24;

	public static String bitmaptoString(Bitmap bitmap){
		String string = null;

		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect. Flag 0 is Base64.DEFAULT, which
		// inserts line breaks into the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bStream);
		byte[] bytes = bStream.toByteArray();
		string = Base64.encodeToString(bytes, 0);
		return string;
	}

	/**
	 * Decodes with the separate BASE64Decoder class; its IOException propagates to the caller.
	 * Bytes that are not a valid image give null.
	 */
	public static Bitmap getBitMap(String base64) throws IOException{
		BASE64Decoder decoder = new BASE64Decoder();
		byte[] bytes = decoder.decodeBuffer(base64);
		ByteArrayInputStream is = null;
		Bitmap bitmap=null;
		try {
			is = new ByteArrayInputStream(bytes);
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bitmap;
	}


	/**
	 * The spinner cannot be cancelled by the user, so DialogDismiss must be called. A second call
	 * before dismissing replaces the field, and the earlier spinner can then no longer be reached
	 * through it.
	 */
	public static void ShowDialog(Context context, String content){
		mpDialog_Spinner = new ProgressDialog(context);
		mpDialog_Spinner.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mpDialog_Spinner.setMessage(content);
		mpDialog_Spinner.setIndeterminate(true);
		mpDialog_Spinner.setCancelable(false);
		mpDialog_Spinner.show(); //显示
	}

	/**
	 * Looks up the message by resource id, then shows the same spinner.
	 */
	public static void ShowDialog(Context context, int id){
		ShowDialog(context, context.getResources().getString(id));
	}

	/**
	 * The field is not cleared afterwards, so a repeated call dismisses the same dialog again; any
	 * exception from dismiss is printed and dropped.
	 */
	public static void DialogDismiss(){
		try {
			if (mpDialog_Spinner != null) {
				mpDialog_Spinner.dismiss();
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}

	private boolean showImg;

	private String APP_SONSET_SPLIT_FLAG = "\\u007B\\@\\}"; //{@}
	private String APP_PERCENT_SPLIT_FLAG = "\\u007B\\%\\}"; //{%}

	/**
	 * Starts with the ic_no_img placeholder, which is returned when the URL is malformed or the
	 * connection fails. The connection blocks the calling thread, and the method needs the static
	 * context set by a constructor.
	 */
	public Drawable returnBitMap(String url) {
		Drawable bitmap = context.getResources().getDrawable(R.drawable.ic_no_img);

		URL myFileUrl = null;

		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();	
			// createFromStream itself returns null for data it cannot decode, and that null
			// replaces the placeholder.
			bitmap = Drawable.createFromStream(is, "");
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}catch (Exception ex){
			ex.printStackTrace();
		}
		return bitmap;
	}

	 /**
	  * Drops leading characters until the first 11 characters of newStr are a "1" followed by 10
	  * digits. newStr must be a suffix of oldStr so that index gives the number's offset in
	  * oldStr. If 10 or fewer characters remain, oldStr is shown unchanged.
	  */
	 public void isTel(String newStr, TextView tv,  String oldStr, int flag){
		 if (newStr.length() > 10){

				 if (Character.isDigit(newStr.charAt(0))){
					 String regExp = "^[1][0-9]{10}$";
					 Pattern p = Pattern.compile(regExp);
					 Matcher m = p.matcher(newStr.substring(0, 11));

					 if (m.find()) {
						 int index = oldStr.length() - newStr.length();
						 if (flag == 0) {
							// Example: oldStr and newStr "Tel:13800138000". Four recursions leave
							// "13800138000", so index = 15-11 = 4, and flag 0 gives
							// "Tel:13800138***".
							tv.setText((oldStr.substring(0, index + 8)) + "***"+oldStr.substring(index + 11, oldStr.length()));
						 }
						 else if (flag == 1){
							 // Same example with flag 1 gives "Tel:138" + "******" + "00". Flag
							 // values other than 0 and 1 leave the TextView unchanged.
							 tv.setText((oldStr.substring(0, index + 3)) + "******"+oldStr.substring(index + 9, oldStr.length()));
						 }
					 }else{
						 isTel(newStr.substring(1), tv, oldStr, flag);
					 }
				 }else{
					 isTel(newStr.substring(1), tv, oldStr, flag);
				 }


		 }else{
			 tv.setText(oldStr);
		 }
	 }

	 /**
	  * Same search as isTel, but the result goes into the EditText hint.
	  */
	 public void changeNameHint(String newStr, EditText editText,  String oldStr, int flag){
		 if (newStr.length() > 10){

			 if (Character.isDigit(newStr.charAt(0))){
				 String regExp = "^[1][0-9]{10}$";
				 Pattern p = Pattern.compile(regExp);
				 Matcher m = p.matcher(newStr.substring(0, 11));

				 if (m.find()) {
					 int index = oldStr.length() - newStr.length();
					 if (flag == 0) {
						 // Unlike isTel, flag 0 masks digits 8 to 10 and keeps the last one:
						 // "13800138000" becomes "1380013***0".
						 editText.setHint((oldStr.substring(0, index + 7)) + "***"+oldStr.substring(index + 10, oldStr.length()));
					 }
					 else if (flag == 1){
						 editText.setHint((oldStr.substring(0, index + 3)) + "******"+oldStr.substring(index + 9, oldStr.length()));
					 }
				 }else{
					 changeNameHint(newStr.substring(1), editText, oldStr, flag);
				 }
			 }else{
				 changeNameHint(newStr.substring(1), editText, oldStr, flag);
			 }


		 }else{
			 editText.setHint(oldStr);
		 }
	 }

	 /**
	 * 获取GUID值
	 */
	public static String getGUID(){
		// A random 36-character UUID string with hyphens.
		return java.util.UUID.randomUUID().toString();
	}

	/**
	 * 获取当前时间
	 */
	public static String getNow(String formatString){
		// An empty format string falls back to "yyyy-MM-dd HH:mm"; a null one throws at equals.
		String strNow = "";

		Date now=new Date();
		if (formatString.equals("")){
			formatString = "yyyy-MM-dd HH:mm";
		}
		SimpleDateFormat format=new SimpleDateFormat(formatString);
		strNow = format.format(now);

		return strNow;
	}

	/**
	 * 判断是否联通 WIFI 网络
	 */
	public static boolean isWIFIConnection(Context context) {
		// True only when an active network exists and its type is Wi-Fi; no active network gives
		// false.
		boolean result = true;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo mWifi = cm.getActiveNetworkInfo();
		if (mWifi != null) {
			if (mWifi.getType() != ConnectivityManager.TYPE_WIFI) {
				result = false;
			}
		} else
			result = false;
		return result;
	}

	public static NormalTextDialog hintLogin(final Activity activity, DialogListener listener){
		// The default listener opens the login screen on confirm; a non-null listener argument
		// replaces it entirely.
		DialogListener dialogListener = new DialogListener() {
			@Override
			public void onPositive() {
				activity.startActivity(new Intent(activity, LoginRegActivity.class));
			}

			@Override
			public void onNegative() {
			}
		};
		if (listener != null){
			dialogListener = listener;
		}
		// These steps run as soon as hintLogin is called, before the dialog is shown: the stored
		// password is cleared, so isLogin turns false, and the notification service is stopped.
		// The caller must still show the returned dialog.
		Globals.exitApp();
		ServiceNotificationManager mServiceNotificationManager =	new ServiceNotificationManager(activity);
        mServiceNotificationManager.setNotificationIcon(R.drawable.iconsmall);
		mServiceNotificationManager.stopService();
		NormalTextDialog dialog =
				new NormalTextDialog(activity, R.style.MyDialog, "您的密码已经改变，需要重新登录么？", "登录", "取消", dialogListener);
		return dialog;
	}

	public static void afterLogin(Context context){

		// Stopping before starting restarts the notification service even if it was already
		// running.
		ServiceNotificationManager mServiceNotificationManager =	new ServiceNotificationManager(context);
		mServiceNotificationManager.setNotificationIcon(R.drawable.iconsmall);
		mServiceNotificationManager.stopService();
		mServiceNotificationManager.startService();
		Toast.makeText(context, R.string.string_login_suc, Toast.LENGTH_LONG).show();

		//初始化站点
		WebData.getSharedPreferences().edit().putBoolean("IsLoadSiteV3", false).commit();
		SiteListActivity.isSiteChanged = true;
		isNoticeLeftRefreshList = true;
	}

	public static void hintLoginShow(final Activity activity){
		// Builds the login prompt with the default listener and shows it at once.
		hintLogin(activity, null).show();
	}

	public static void hideIMM(Context context, View[] views){
		InputMethodManager imm = (InputMethodManager) context.getSystemService(
				Context.INPUT_METHOD_SERVICE);
		for (int i=0; i<views.length; i++){
			// Hides the keyboard once for each window token in the array.
			imm.hideSoftInputFromWindow(views[i].getWindowToken(), 0);
		}
	}

	public static void exitApp(){
		WebData.getInstance();
		// Blanks the password and some flags but keeps userId; delAllUserInfo clears the saved
		// user and other keys, and the two methods share three prompt and sync keys.
		WebData.getSharedPreferences().edit().
				putString("UserPasswordV2", "").
				putLong("nine_grid_insert_time", 0).
				putString("finger_password_set","").
				putString("noShowAnyMore", "").
				putString("doNotShow", "").
				putString("msg_get_count_updatetime","").
				commit();

	}
}
