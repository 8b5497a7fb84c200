/*
 * Shows a read-only preview of a notice in a WebView by loading a bundled HTML template and
 * filling it from JavaScript. onCreate sets up the title bar, configures the WebView and reads the
 * AuxNoticeInfo passed under the "notice" extra. When the template finishes loading, the notice is
 * serialized to JSON and handed to the page's initNotice function, then each attached image path
 * is pushed to imgLoad with its index. The title-bar refresh button reloads the page, which runs
 * the same injection again.
 */
package com.android.KnowingLife;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.android.KnowingLife.dto.AuxNoticeImage;
import com.android.KnowingLife.dto.AuxNoticeInfo;
import com.android.KnowingLife.util.JsonUtil;
import com.android.KnowingLife.util.UserUtil;
import com.android.KnowingLife_CYKX.R;

import java.util.List;

public class NoticePreviewActivity extends BaseActivity {
	WebView wv ;
	AuxNoticeInfo noticeData = new AuxNoticeInfo();
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.notice_preview_layout);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.i_title);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.string_send_preview);	
		Button btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setVisibility(View.VISIBLE);
		Button refresh = (Button)findViewById(R.id.title_btn);
		refresh.setVisibility(View.VISIBLE);
		refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				runJavaScript js = new runJavaScript();
				js.reloadNotice("");
			}
		});
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		wv =(WebView) findViewById(R.id.wb);
		setWebView();
		// The template loads asynchronously and onPageFinished runs on the UI thread after
		// onCreate returns, so noticeData is already set when it is read there.
		this.noticeData = (AuxNoticeInfo)getIntent().getSerializableExtra("notice");
	}
	List<AuxNoticeImage> listImge;
	private void showImage(int index,String path) {
		StringBuilder imgPath = new StringBuilder("file://");
		if(path.startsWith("/mnt"))
			imgPath.append(path.replace("/mnt", ""));
		else
			imgPath.append(path);
		// Backslashes and double quotes are escaped so the path stays inside the JavaScript string
		// literal passed to imgLoad.
		String address = "javascript:imgLoad(" + index + ",\"" + imgPath.toString().replace("\\", "\\\\").replace("\"", "\\\"") + "\")";
		wv.loadUrl(address);
	}
	@SuppressLint("SetJavaScriptEnabled")
	private void setWebView(){
		WebSettings ws = wv.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setDefaultTextEncodingName("gb2312");
		// Exposes a runJavaScript instance to the page as the global object noticejs.
		wv.addJavascriptInterface(new runJavaScript(), "noticejs");
		wv.loadUrl("file:///android_asset/notice/notice_template.html");
		WebViewClient v = new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				String noticeJson = JsonUtil.toJson(noticeData);
				wv.loadUrl("javascript:initNotice(" + noticeJson + ",null,\"" +UserUtil.getFUID()+"\")");
				if(noticeData != null){
					listImge = noticeData.getLImage();
					// Each image is sent with its position in getLImage() as the index.
					for(int i = 0; i<listImge.size(); i++)
						showImage(i, listImge.get(i).getFUrl());
				}
			}
		};
		wv.setWebViewClient(v);
	}
	/**
	 * Calls made from the page arrive off the UI thread, so WebView work is posted with
	 * runOnUiThread.
	 */
	final class runJavaScript {
		public void getImgById(int id){
			runOnUiThread(new Runnable() {	
				@Override
				public void run() {
				}
			});
		}
		public void reloadNotice(String tmp){
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Reloading the template triggers onPageFinished again, which re-sends the
					// notice JSON and the images.
					wv.reload();
				}
			});
		}
	}
}
