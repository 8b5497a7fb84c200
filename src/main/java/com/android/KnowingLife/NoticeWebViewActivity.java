/*
 * Shows the page whose address arrives in the "url" intent extra in a WebView with JavaScript
 * turned on, with back, forward, reload/stop and close buttons. The WebViewClient callbacks keep
 * isReloading and the reload icon in step with page loading, and hide the loading panel once a
 * page finishes.
 */
package com.android.KnowingLife;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.KnowingLife_CYKX.R;

public class NoticeWebViewActivity extends BaseActivity implements View.OnClickListener{
	
	private WebView wvPromation;
	private String url;
	/**
	 * True while a page is loading; it starts true because the first load begins in init. The
	 * reload button reads it to choose between stop and reload.
	 */
	private boolean isReloading = true;
	private ImageView ivGoBack;
	private ImageView ivGoForward;
	private ImageView ivReload;
	private ImageView ivNotice;
	private LinearLayout llLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_promation_layout);
		init();
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void init(){
		ivGoBack=(ImageView) findViewById(R.id.iv_go_back);
		ivGoForward=(ImageView) findViewById(R.id.iv_go_forward);
		ivReload=(ImageView) findViewById(R.id.iv_reload);
		ivNotice=(ImageView) findViewById(R.id.iv_notice);
		llLoading=(LinearLayout) findViewById(R.id.ll_loading);

		url=getIntent().getStringExtra("url");
		wvPromation=(WebView) findViewById(R.id.wv_promation);
		WebSettings webSettings = wvPromation.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Pages that declare no charset are decoded as gb2312.
		webSettings.setDefaultTextEncodingName("gb2312");
		wvPromation.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				isReloading = true;
				ivReload.setImageResource(R.drawable.iv_stop);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				isReloading = false;
				ivReload.setImageResource(R.drawable.iv_refresh);
				llLoading.setVisibility(View.GONE);
			}
		});
		wvPromation.loadUrl(url);

		ivGoBack.setOnClickListener(this);
		ivGoForward.setOnClickListener(this);
		ivReload.setOnClickListener(this);
		ivNotice.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_notice:
			NoticeWebViewActivity.this.finish();
			break;
		case R.id.iv_collect:
			Toast.makeText(this, R.string.btn_collect, Toast.LENGTH_SHORT).show();
			break;
		case R.id.iv_go_back:
			wvPromation.goBack();
			break;
		case R.id.iv_reload:
			// While loading, the button stops the load and shows the refresh icon; otherwise it
			// reloads and shows the stop icon. The flag flips here at once, and onPageStarted and
			// onPageFinished set it again as loading goes on.
			if(isReloading){
				ivReload.setImageResource(R.drawable.iv_refresh);
				wvPromation.stopLoading();
			}else{
				ivReload.setImageResource(R.drawable.iv_stop);
				wvPromation.reload();
			}
			isReloading = isReloading ? false : true;
			break;
		case R.id.iv_go_forward:
			wvPromation.goForward();
			break;
		}
	}

}
