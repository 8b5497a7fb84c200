// Stand-in for the Umeng analytics SDK's com.umeng.analytics.MobclickAgent (not served by
// Maven Central). Session reporting is an outside analytics service: this does nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
