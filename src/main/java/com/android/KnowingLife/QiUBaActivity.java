/*
 * Shows a web page inside the app with JavaScript on, and keeps every link in the same WebView.
 * The page-start and page-finish callbacks keep isLoading and the reload icon in step, so one
 * button acts as stop while a page loads and as reload otherwise. Back is passed to the hosting
 * tab activity.
 */
package com.android.KnowingLife;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.android.KnowingLife.intenet.WebData;
import com.android.KnowingLife_CYKX.R;

/**
 * The third tab of AllGroupActivity: a web page shown in the app, with back, forward and
 * reload/stop controls. The page is DEFAULT_URL's path on the host of the serviceURL setting,
 * when set.
 */
public class QiUBaActivity extends Activity implements View.OnClickListener {
	private static final String DEFAULT_URL = "http://www.service.example/qiuba/";
	private WebView webView;
	private ImageView ivReload;
	/**
	 * True while a page loads; the reload control then stops the load.
	 */
	private boolean isLoading = false;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qiuba_layout);
		webView = (WebView) findViewById(R.id.webView);
		ivReload = (ImageView) findViewById(R.id.iv_reload);
		findViewById(R.id.iv_go_back).setOnClickListener(this);
		findViewById(R.id.iv_go_forward).setOnClickListener(this);
		ivReload.setOnClickListener(this);

		webView.getSettings().setJavaScriptEnabled(true);
		// 链接在本页面内打开
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps navigation inside this WebView,
				// so back and forward can step through it.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				isLoading = true;
				ivReload.setImageResource(R.drawable.iv_stop);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				isLoading = false;
				ivReload.setImageResource(R.drawable.iv_refresh);
			}
		});
		// The client is set before the first load, so this page's start and finish also drive the
		// icon.
		webView.loadUrl(WebData.onServiceHost(DEFAULT_URL));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_go_back:
			// Both navigation buttons do nothing at either end of the history instead of leaving
			// the page.
			if (webView.canGoBack())
				webView.goBack();
			break;
		case R.id.iv_go_forward:
			if (webView.canGoForward())
				webView.goForward();
			break;
		case R.id.iv_reload:
			if (isLoading) {
				// The flag and icon are also reset here, so the button turns back into reload at
				// once.
				webView.stopLoading();
				isLoading = false;
				ivReload.setImageResource(R.drawable.iv_refresh);
			} else {
				webView.reload();
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return getParent().onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}
}
