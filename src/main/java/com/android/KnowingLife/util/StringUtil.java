/*
 * One static, null-safe test for null, empty or whitespace-only strings.
 */
package com.android.KnowingLife.util;

public class StringUtil {
	/** null，或去掉首尾空白后为空时返回true */
	public static boolean isTrimBlank(String s) {
		return s == null || s.trim().length() == 0;
	}
}
