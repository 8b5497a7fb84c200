package com.android.KnowingLife;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * The notice pages' WebView for tests (use with @Config(shadows = ShadowPageWebView.class)).
 * Robolectric runs no script, so this keeps every URL a screen loads: the asset page, then each
 * "javascript:" call the screen makes into it. A test reports the page as loaded, as the WebView
 * would, and calls the screen's bridge object the way the page does.
 */
@Implements(WebView.class)
public class ShadowPageWebView extends ShadowWebView {
	private final List<String> urls = new ArrayList<String>();

	@Implementation
	protected void loadUrl(String url) {
		urls.add(url);
		super.loadUrl(url);
	}

	private static ShadowPageWebView of(WebView view) {
		return (ShadowPageWebView) Shadow.extract(view);
	}

	/** The page has finished loading: the screen's WebViewClient hears onPageFinished. */
	public static void loaded(WebView view) {
		ShadowPageWebView page = of(view);
		page.getWebViewClient().onPageFinished(view, page.getLastLoadedUrl());
	}

	/** The calls "javascript:function(...)" made so far, oldest first. */
	public static List<String> calls(WebView view, String function) {
		List<String> out = new ArrayList<String>();
		for (String url : of(view).urls)
			if (url.startsWith("javascript:" + function + "("))
				out.add(url);
		return out;
	}

	/** The latest call to function, or "" when there is none. */
	public static String last(WebView view, String function) {
		List<String> calls = calls(view, function);
		return calls.isEmpty() ? "" : calls.get(calls.size() - 1);
	}

	/** The object the screen handed to the page as "noticejs". */
	public static Object bridge(WebView view) {
		return of(view).getJavascriptInterface("noticejs");
	}
}
