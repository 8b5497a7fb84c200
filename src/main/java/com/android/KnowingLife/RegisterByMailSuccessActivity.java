/*
 * Hosts a web page and bridges it to the app. After the page loads, its get4Android function
 * receives the mail domain and a content string, and the page calls back through the "myjs" object
 * with a command code. runJs turns code "3" into a resend-mail request, whose progress returns
 * through this activity's own TaskBaseListener methods. Codes "4", "1" and "2" finish the activity
 * with a result.
 */
package com.android.KnowingLife;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.KnowingLife.Task.PostEmailResendTask;
import com.android.KnowingLife.intenet.WebData;
import com.android.KnowingLife.interfaces.TaskBaseListener;
import com.android.KnowingLife.util.UserUtil;
import com.android.KnowingLife_CYKX.R;

public class RegisterByMailSuccessActivity extends BaseActivity implements
		TaskBaseListener<String> {

	private String sClassName, sMailAdd, sType = "", sMail, sPassword, sHtml = "", content;
	private WebView wv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_by_mail_webview_layout);
		init();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		wv = (WebView) findViewById(R.id.wv_register_mail);
		sMail = this.getIntent().getStringExtra("mail");
		sPassword = this.getIntent().getStringExtra("pwd");
		sMailAdd = sMail.split("@")[1];

		sType = this.getIntent().getStringExtra("type");
		sHtml = this.getIntent().getStringExtra("html");
		sClassName = this.getIntent().getStringExtra("class");
		content = this.getIntent().getStringExtra("content");
		WebSettings webSettings = wv.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("gb2312");

		// Exposes a runJavaScript instance to the page under the JavaScript name myjs.
		wv.addJavascriptInterface(new runJavaScript(), "myjs");
		wv.loadUrl(sHtml);
		WebViewClient wvc = new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Runs after every finished page load. Both values are escaped so that quotes
				// inside them cannot close the string literals.
				wv.loadUrl("javascript:get4Android('" + jsEscape(sMailAdd) + "','" + jsEscape(content) + "')");
			}
		};
		wv.setWebViewClient(wvc);
	}

	// Escapes a value for use inside a single-quoted JavaScript string literal
	private static String jsEscape(String value) {
		// Backslashes are doubled before quotes are escaped, so the added backslashes are not
		// doubled again; it's becomes it\'s, and a null value becomes the text null.
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'");
	}

	private void runJs(final String code) {
		if (code.equals("3")) {
			if (!WebData.getInstance().isNetworkAvailable()) {
				showToastLong(R.string.string_net_err);
			} else {
				// The network is checked first; the resend task reports back to this activity as
				// its listener.
				new PostEmailResendTask(this).execute(getString(R.string.app_name), sType,
						UserUtil.getFUID(), UserUtil.getFPassword(), sMail);
			}
		} else if (code.equals("4")) {
			try {
				// The target class name is the package name joined directly to the "class" extra,
				// so the extra must start with a dot, as in ".X". If no such class exists, the
				// stack trace is printed and the activity stays open.
				Intent data = new Intent(this, Class.forName(getClass().getPackage().getName()
						+ sClassName));
				Bundle bundle = new Bundle();
				bundle.putString("oldMail", sMail);
				data.putExtras(bundle);
				// Code 4 returns result code 0 with the current mail under oldMail, while codes 1
				// and 2 return RESULT_OK with the content extra.
				setResult(0, data);
				this.finish();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		} else if (code.equals("1") || code.equals("2")) {
			try {
				Intent data = new Intent(this, Class.forName(getClass().getPackage().getName() + sClassName));
				data.putExtra("content", content);
				setResult(RESULT_OK, data);
				this.finish();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onTaskStart() {
		showDialogByRes(R.string.string_sending);

	}

	@Override
	public void onFail(String errMsg) {
		showToastShort(errMsg);
	}

	@Override
	public void onNoWeb() {
		showToastShort(R.string.string_net_err);
	}

	@Override
	public void onPasswordError() {
		showToastShort(R.string.string_net_err);
	}

	@Override
	public void onTaskEnd() {
		dimissDialog();
	}

	@Override
	public void onSuccess(String retObject) {
		showToastShort(R.string.string_var_code_send_suc);
	}

	final class runJavaScript {
		public void runOnAndroidJavaScript(final String code) {
			// Called from the page's JavaScript; handle the command on the UI thread
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					runJs(code);
				}
			});
		}
	}
}
