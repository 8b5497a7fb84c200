/*
 * Shows a bundled HTML page in a WebView and finishes with result code 1, whether closed by the
 * Back key or by the Back view handler.
 */
package com.android.KnowingLife;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.android.KnowingLife_CYKX.R;

public class ServerTipsActivity extends BaseActivity  {

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{ 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.server_tips_layout);
		WebView wv = (WebView) findViewById(R.id.wv);
		wv.loadUrl("file:///android_asset/servertips.html");
	}
	
	@Override
	  public boolean onKeyDown(int keyCode, KeyEvent event){
		if (keyCode == KeyEvent.KEYCODE_BACK){
			setResult(1);
			finish();
		}
	    // The key event still goes on to the default handling after finish.
	    return super.onKeyDown(keyCode, event);
	}
	
	
	 public void Back(View v){
		 setResult(1);
		 finish();
	 }
}
