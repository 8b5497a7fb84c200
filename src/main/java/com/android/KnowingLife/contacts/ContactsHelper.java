/*
 * Static helpers over the system call log and the contacts app. getCallEntries reads recent
 * call-log rows, keeps only the first row for each number, and adds a region from RegionDbAdater
 * and, for unnamed numbers, a place name from MainDbAdater. getCallLogForNumber lists every call
 * for one exact number. sendSms and insertNumber only launch other activities with the caller's
 * context. The delete methods remove call-log rows through the application context.
 */
package com.android.KnowingLife.contacts;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.android.KnowingLife.MyApplication;
import com.android.KnowingLife.db.MainDbAdater;
import com.android.KnowingLife.db.RegionDbAdater;
import com.android.KnowingLife.entity.AreaCode;
import com.android.KnowingLife.util.Globals;

import java.util.ArrayList;
import java.util.HashSet;

public class ContactsHelper {

	static final Context mContext = MyApplication.context;

	/**
	 * Caps the number of cursor rows examined, not the number of entries returned; duplicate rows
	 * still use up the cap.
	 */
	private static final int MAX_READ = 500;

	/**
	 * Column order must match the getString/getLong/getInt indices 0 to 4 used in getCallEntries.
	 */
	static final String[] PROJECTION_STRINGS = new String[] { Calls.NUMBER,
			Calls.DATE, Calls.DURATION, Calls.TYPE, Calls.CACHED_NAME };

	/**
	 * 获取通话人信息的projection string 数组
	 */
	public static final String[] PHONES_PROJECTION = new String[] {
			Phone.NUMBER, Phone.DISPLAY_NAME
	};
	
	/**
	 * 取得所有的呼叫记录
	 */
	public static ArrayList<CallEntry> getCallEntries() {
		// Calls.DEFAULT_SORT_ORDER sorts by date descending, so the first row seen for a number is
		// its most recent call.
		Cursor mCallsCursor = mContext.getContentResolver().query(
				Calls.CONTENT_URI, PROJECTION_STRINGS, null, null,
				Calls.DEFAULT_SORT_ORDER);
		ArrayList<CallEntry> arrayList = new ArrayList<CallEntry>();
		RegionDbAdater dbRegion = new RegionDbAdater(mContext);
		dbRegion.open();
		
		if (mCallsCursor != null) {
			try {
				int read = MAX_READ;
				HashSet<String> al = new HashSet<String>();
				// The pre-decrement gives at most 500 iterations: read goes 499, 498 … 0, then -1
				// ends the loop.
				while (--read >= 0 && mCallsCursor.moveToNext()) {

					// Because rows arrive newest first, this set keeps only the latest call for
					// each number.
					if (!al.contains(mCallsCursor.getString(0))) {
						CallEntry callEntry = new CallEntry();
						callEntry.setsPhoneNum(mCallsCursor.getString(0));
						callEntry.setlDate(mCallsCursor.getLong(1));
						callEntry.setiDuration(mCallsCursor.getInt(2));
						callEntry.setiCallType(mCallsCursor.getInt(3));
						callEntry.setsName(mCallsCursor.getString(4));

						// 取得现在号码的编码
						String phoneNum = Globals.getNumber(callEntry.getsPhoneNum());
						// The head of the section returned here is the key GetSite uses to find
						// the location text.
						AreaCode ac = Globals.GetSection(phoneNum);

						// 得到具体位置
						String sRegion = dbRegion.GetSite(ac.getHead(), phoneNum);
						callEntry.setsRegion(sRegion);
						
						// Only rows with no cached contact name and a number of at least 3
						// characters get a name from MainDbAdater, looked up by area code; shorter
						// unnamed numbers keep a null name.
						if (callEntry.getsName() == null
								&& callEntry.getsPhoneNum().length() >= 3) { // 根据区号，取得呼叫地城市信息
							String callename = MainDbAdater.getInstance()
									.getNumberForSite(mContext, ac);
							callEntry.setsName(callename);
						}
						arrayList.add(callEntry);
						al.add(callEntry.getsPhoneNum());
					}
				}
			} finally {
				// Both the cursor and the region database are closed even if a lookup throws.
				mCallsCursor.close();
				dbRegion.CloseDb();
			}
		}
		return arrayList;
	}
	
	/**
	 * 根据号码获取呼叫记录
	 */
	public static ArrayList<SamePhoneData> getCallLogForNumber(String phoneNumber) {
		
		ContentResolver cr = MyApplication.context.getContentResolver();
		// The selection matches the stored number exactly, so the same number stored in another
		// format is not returned.
		Cursor c = cr.query(CallLog.Calls.CONTENT_URI,
				new String[] { CallLog.Calls.TYPE, CallLog.Calls.DATE, Calls.DURATION },
				CallLog.Calls.NUMBER + " = ?", new String[] { String.valueOf(phoneNumber) },
				CallLog.Calls.DEFAULT_SORT_ORDER);

		ArrayList<SamePhoneData> samePhonns;
		if (c != null) {
			try {
				samePhonns = new ArrayList<SamePhoneData>(c.getCount());
				while (c.moveToNext()) {
					samePhonns.add(new SamePhoneData(c.getInt(0), //calls type
							c.getLong(1), //calls date
							c.getLong(2))); //calls duration
				}
			} finally { // 保证cursor一定会被关闭
				c.close();
			}
		} else { // 避免调用方法的时候空引用
			// A null cursor yields an empty list rather than null, so callers can iterate without
			// a check.
			samePhonns = new ArrayList<SamePhoneData>(0);
		}
		return samePhonns;
	}

	/**
	 * 发送短信
	 * @param context
	 * @param sPhoneNumber
	 */
	public static void sendSms(Context context, String sPhoneNumber){
		// The smsto: URI opens a messaging app with the recipient already filled in.
		context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + sPhoneNumber)));
	}
	
	/**
	 * 增加联系号码
	 * @param context
	 */
	public static void insertNumber(Context context, String sPhoneNumber){
		// ACTION_INSERT_OR_EDIT lets the user choose between a new contact and an existing one;
		// the number is prefilled as a mobile number.
		Intent intent=new Intent(Intent.ACTION_INSERT_OR_EDIT);
		intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
		intent.putExtra(ContactsContract.Intents.Insert.PHONE, sPhoneNumber);
		intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, Phone.TYPE_MOBILE);
		context.startActivity(intent);
	}
	
	/**
	 * 删除联系记录
	 * @param number
	 */
	public static void deleteNumber(String number){
		mContext.getContentResolver().delete(Calls.CONTENT_URI , Calls.NUMBER + "= ?", new String[] { String.valueOf(number) });
	}
	
	/**
	 * 删除所有的呼叫记录
	 */
	public static void deleteAllNumber(){
		// A null where clause deletes every row in the call log.
		mContext.getContentResolver().delete(Calls.CONTENT_URI, null, null);
	}
}
