// Stand-in for the Umeng feedback SDK's com.umeng.fb.util.FeedBackListener (not served by Maven
// Central): lets an app fill and read its own fields on the feedback screen.
package com.umeng.fb.util;

import android.app.Activity;

import java.util.Map;

public interface FeedBackListener {
	void onResetFB(Activity activity, Map<String, String> contactMap, Map<String, String> remarkMap);

	void onSubmitFB(Activity activity);
}
