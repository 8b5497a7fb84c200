package com.android.KnowingLife.util;

import android.content.Context;

import com.android.KnowingLife_CYKX.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/** 日期相关工具类 */
public class DateUtil {
	/** 获取格式化日期信息 */
	public static String getInfoForDate(Context context, long lDate) {
		Calendar calCurrent = Calendar.getInstance();
		Calendar calTarget = Calendar.getInstance();
		calTarget.setTime(new Date(lDate));

		String strDate = "";
		if (calCurrent.get(Calendar.YEAR) != calTarget.get(Calendar.YEAR)
				|| calTarget.get(Calendar.DAY_OF_YEAR) > calCurrent.get(Calendar.DAY_OF_YEAR)) {
			strDate = new SimpleDateFormat("yyyy/MM/dd HH:mm").format(calTarget
					.getTime());
		} else {
			// Within the same year, the day-of-year difference picks the label, capped at 3.
			// arr_jjww therefore needs at least four entries; a target later than today uses the
			// full date format above.
			int iDayOfYear = calCurrent.get(Calendar.DAY_OF_YEAR)
					- calTarget.get(Calendar.DAY_OF_YEAR);
			String strDay = context.getResources().getStringArray(
					R.array.arr_jjww)[Math.min(iDayOfYear, 3)];
			// The array entry becomes pattern text, so any ASCII letters in it would be read as
			// date fields.
			strDate = new SimpleDateFormat(strDay + " HH:mm").format(calTarget
					.getTime());
		}
		return strDate;
	}

	/** 获取格式化时间间隔信息 */
	public static String getInfoForDuration(Context context, long lDuration) {
		String strFormat = "";
		// lDuration is in seconds. Exactly 3600 uses format b and exactly 60 uses format c.
		if (lDuration > 60 * 60) {
			strFormat = context.getString(R.string.string_time_tips_a);
		} else if (lDuration > 60) {
			strFormat = context.getString(R.string.string_time_tips_b);
		} else {
			strFormat = context.getString(R.string.string_time_tips_c);
		}
		// Formatted in UTC so that 90 seconds reads as 00:01:30 in any device time zone.
		SimpleDateFormat sdfDuration = new SimpleDateFormat(strFormat);
		sdfDuration.setTimeZone(TimeZone.getTimeZone("UTC"));
		return sdfDuration.format(new Date(lDuration * 1000));
	}

	/** 获取格式化时间信息 */
	public static CharSequence getTimeForDate(long lDate) {
		return new SimpleDateFormat("MM/dd HH:mm").format(new Date(lDate));
	}
}
