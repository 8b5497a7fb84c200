package com.android.KnowingLife;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.android.KnowingLife_CYKX.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonStreamParser;

/** Steps the notice-board tests share: logging in, and opening a notice's detail page. */
public class NoticeTestSupport {

	/** Opens a notice as the search list does (id, collect) and lets its page finish loading. */
	public static Activity openNotice(String nid) {
		Intent intent = new Intent(StartPath.app(), NoticeDetailActivity.class);
		intent.putExtra("id", nid);
		intent.putExtra("collect", true);
		Activity detail = StartPath.start(intent);
		ShadowPageWebView.loaded(detailPage(detail));
		return detail;
	}

	public static WebView detailPage(Activity detail) {
		return (WebView) detail.findViewById(R.id.wv_detail);
	}

	/** Waits until the screen has called the page's function count times. */
	public static void waitCalls(final WebView page, final String function, final int count) {
		assertTrue(function + ShadowPageWebView.calls(page, function), StartPath.waitFor(() -> ShadowPageWebView.calls(page, function).size() >= count, 20000));
	}

	/** The data the screen handed to the page: the first argument of its latest call to function. */
	public static JsonElement data(WebView page, String function) {
		return new JsonStreamParser(ShadowPageWebView.last(page, function).substring(("javascript:" + function + "(").length())).next();
	}

	/** Whether a list screen's pull-down header is back at rest, i.e. no refresh is running. */
	public static boolean refreshed(Activity screen) {
		android.widget.TextView tips = (android.widget.TextView) screen.findViewById(R.id.head_tipsTextView);
		return tips.getText().toString().equals(screen.getString(R.string.pull_to_refresh_pull_label));
	}

	/** Lets posted work run, with no condition to wait for. */
	public static void idle() {
		StartPath.waitFor(() -> true, 0);
	}
}
