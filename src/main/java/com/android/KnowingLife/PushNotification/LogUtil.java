/*
 * Builds log tags as "KnowingLife_" plus the class's simple name.
 */
package com.android.KnowingLife.PushNotification;

public class LogUtil {
	public LogUtil(){
		
	}
 
	public static String makeLogTag(Class cls) {
		return "KnowingLife_" + cls.getSimpleName();
	}
 
}
