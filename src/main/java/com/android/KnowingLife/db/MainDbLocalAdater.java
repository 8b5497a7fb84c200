/*
 * Reads the device contacts provider for the app's phone book. getLocalPhoneInfo lists or filters
 * contacts, getPhoneInfo and getEmailInfo turn one contact's phone and email rows into
 * AuxPhoneBookItem values, and getLocalNumberCount counts contacts. handleLocalPhone, a static
 * method, sorts a number into one slot of a BasePhone by its length and prefix, using the two
 * prefix tables. deleteCallLog removes the newest call-log rows. The cursor from getLocalPhoneInfo
 * is returned open for the caller to close; the other queries close theirs before returning.
 */
package com.android.KnowingLife.db;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import com.android.KnowingLife.dto.AuxPhoneBookItem;
import com.android.KnowingLife.entity.BasePhone;

import java.util.ArrayList;
import java.util.List;

public class MainDbLocalAdater {

	private Context context;
	/**
	 * Mobile numbers with these prefixes go to the T slot and those with sUPhone prefixes go to
	 * the U slot; any other mobile number goes to the M slot.
	 */
	private static String sTPhone[] = { "133", "153", "180", "189" };
	private static String sUPhone[] = { "130", "131", "132", "145", "155",
			"156", "185", "186" };

	public MainDbLocalAdater(Context c) {
		context = c;
	}
	
	public static BasePhone handleLocalPhone(BasePhone sci, String sNumber) {
		// Examples: "110" (length 3) goes to XPhone; "13312345678" goes to TPhone; "13012345678"
		// goes to UPhone; "13812345678" goes to MPhone; a 10-digit "1451234567" fails the
		// length-11 rule for 14 and drops to OPhone or HPhone. Numbers starting 13, 15 or 18 are
		// not length-checked.
		if (sNumber.length() <= 6) {
			sci.setXPhone(sNumber);
		} else if (sNumber.startsWith("13") || sNumber.startsWith("15")
				|| sNumber.startsWith("18")
				|| (sNumber.startsWith("14") && sNumber.length() == 11)) {
			if (isContainPhone(sNumber, sTPhone)) {
				sci.setTPhone(sNumber);
			} else if (isContainPhone(sNumber, sUPhone)) {
				sci.setUPhone(sNumber);
			} else {
				sci.setMPhone(sNumber);
			}
		} else {
			// The first non-mobile number fills OPhone and any later one goes to HPhone; getOPhone
			// must not return null here, or equals throws.
			if (sci.getOPhone().equals("")) {
				sci.setOPhone(sNumber);
			} else {
				sci.setHPhone(sNumber);
			}
		}
		return sci;
	}

	/*
	 * 得到手机的通信录中的人员数量
	 */
	public int getLocalNumberCount() {
		Cursor cur = context.getContentResolver().query(Contacts.CONTENT_URI,
				null, null, null, null);
		int iCount = cur.getCount();
		cur.close();
		return iCount;
	}

	public static boolean isContainPhone(String sPhone, String[] sArrays) {
		for (int i = 0; i < sArrays.length; i++) {
			// Plain prefix match; the first array entry that matches returns true.
			if (sPhone.startsWith(sArrays[i]))
				return true;
		}
		return false;
	}

	/**
	 * 获取本地的联系人详细信息
	 *
	 * @param sKey
	 *            搜索的关键字
	 * @return cursor Cursor
	 */
	public Cursor getLocalPhoneInfo(String sKey) {
		Cursor cursor = null;
		// The trimmed key goes into the filter URI, but the empty check below uses the untrimmed
		// key, so a key of only spaces takes the filter branch with an empty path segment.
		String sel = sKey.toString().trim();
		Uri baseUri = Contacts.CONTENT_FILTER_URI;
		Uri uri = Uri.withAppendedPath(baseUri, Uri.encode(sel));
		if (sKey.equals("")) {
			// An empty key lists all contacts, sorted by display name with localized collation.
			cursor = context.getContentResolver().query(
					Contacts.CONTENT_URI,
					new String[] { Contacts._ID,
							Contacts.DISPLAY_NAME + "",
							Contacts.HAS_PHONE_NUMBER, Contacts.PHOTO_ID },
					null, null,
					Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
		} else {
			// CONTENT_FILTER_URI matches contacts against the text appended to the path, and
			// Uri.encode escapes characters such as '/'.
			cursor = context.getContentResolver().query(
					uri,
					new String[] { Contacts._ID,
							Contacts.DISPLAY_NAME + "",
							Contacts.HAS_PHONE_NUMBER, Contacts.PHOTO_ID },
					null, null,
					Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
		}
		return cursor;
	}

	/**
	 * 删除呼叫记录
	 */
	public void deleteCallLog() {
		// Rows come newest first, so only the first row's date is used, and every row sharing that
		// exact date value is deleted.
		Cursor cursor = context.getContentResolver().query(
				Calls.CONTENT_URI, new String[] { Calls.DATE },
				null, null, CallLog.Calls.DEFAULT_SORT_ORDER);

		if (cursor.moveToFirst()) {
			String date = cursor.getString(0);
			context.getContentResolver().delete(Calls.CONTENT_URI,
					CallLog.Calls.DATE + " = '" + date + "'", null);
		}
		cursor.close();
	}

	/**
	 *
	 * 描述：得到手机的本地通码录中的该联系人的电话的信息
	 *
	 * @return List<AuxPhoneBookItem>
	 */
	public List<AuxPhoneBookItem> getPhoneInfo(int contactId) {
		Cursor c = context.getContentResolver().query(
				Phone.CONTENT_URI, null,
				"contact_id = " + contactId, null, null);
		List<AuxPhoneBookItem> details = new ArrayList<AuxPhoneBookItem>();
		while (c.moveToNext()) {
			AuxPhoneBookItem sciP = new AuxPhoneBookItem();
			// 遍历所有的联系人
			String phone = c.getString(c
					.getColumnIndex(Phone.NUMBER));
			int iPhoneType = c.getInt(c
					.getColumnIndex(Phone.TYPE));
			String strPhoneType;
			// Types 10 and above become letters: 10 gives 'a', 12 gives 'c', 35 gives 'z'; lower
			// types stay digits, so codes 0 to 35 are one character each.
			if (iPhoneType >= 10) {
				strPhoneType = (char) (iPhoneType + 97 - 10) + "";
			} else {
				strPhoneType = iPhoneType + "";
			}
			//手机类型
			sciP.setFTypeCode(strPhoneType);
			//删除字符串中的所有空格和全角空格
			sciP.setFValue(formatNumber(phone));
			// Only custom-typed numbers keep their user label, and a null label becomes "", so
			// FCustomName is never null.
			if(iPhoneType == Phone.TYPE_CUSTOM){
				//是自定义类型
				String strLabel = c.getString(c.getColumnIndex(Phone.LABEL));
				if(strLabel == null){
					strLabel = "";
				}
				sciP.setFCustomName(strLabel);
			}else{
				sciP.setFCustomName("");
			}
			details.add(sciP);
		}
		c.close();

		return details;
	}
	
	public List<AuxPhoneBookItem> getEmailInfo(int contactId) {
		Cursor c = context.getContentResolver().query(
				Email.CONTENT_URI, null,
				"contact_id = " + contactId, null, null);
		List<AuxPhoneBookItem> details = new ArrayList<AuxPhoneBookItem>();
		while (c.moveToNext()) {
			AuxPhoneBookItem sciP = new AuxPhoneBookItem();
			// 遍历所有的邮件
			String email = c.getString(c
					.getColumnIndex(Email.DATA));
			int type = c.getInt(c
					.getColumnIndex(Email.TYPE));
			sciP.setFValue(email);
			// Unlike phone types, email types stay plain decimal strings, even at 10 or above.
			sciP.setFTypeCode((type + ""));
			if (type == Email.TYPE_CUSTOM) {
				// 是自定义类型类型
				String strLabel = c.getString(c.getColumnIndex(Phone.LABEL));
				if (strLabel == null) {
					strLabel = "";
				}
				sciP.setFCustomName(strLabel);
			} else {
				sciP.setFCustomName("");
			}
			details.add(sciP);
		}
		c.close();
		return details;
	}

	/**
	 * 去掉电话号码的+86前缀以及所有空格和全角空格
	 * @param source 原电话号码串
	 * @return 处理后的电话号码
	 */
	String formatNumber(String source) {
		// Example: "+86 138 0000 0000" becomes "13800000000"; only a leading "+86" is stripped, so
		// "0086" or "86" prefixes remain.
		String phoneNum = source;
		if (phoneNum.startsWith("+86"))
			phoneNum = phoneNum.substring(3);
		phoneNum = phoneNum.replace(" ", "");// 删除字符串中的所有空格
		phoneNum = phoneNum.replace("\u3000", "");// 删除字符串中的所有全角空格
		return phoneNum;
	}
}
