// Stand-in for the Umeng share SDK's com.umeng.socialize.controller.UMSocialService (not served
// by Maven Central). The share panel is Android's own chooser for an ACTION_SEND of the content.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMSocialService {
	private String shareContent = "";
	private final Map<SHARE_MEDIA, String> webSites = new HashMap<SHARE_MEDIA, String>();

	public void setAppWebSite(SHARE_MEDIA media, String url) {
		webSites.put(media, url);
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	public void openShare(Activity activity, boolean directShare) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, shareContent);
		activity.startActivity(Intent.createChooser(send, "分享到"));
	}
}
