/*
 * Base activity providing shared helpers: analytics calls on resume and pause, logging, a single
 * progress dialog, toasts and an alert builder. showDialogByStr and its wrappers create the
 * dialog, and dimissDialog closes it.
 */
package com.android.KnowingLife;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.KnowingLife_CYKX.R;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity {
	/**
	 * Holds only the latest progress dialog. Each show call replaces it, so dimissDialog closes
	 * just the most recent one.
	 */
	private ProgressDialog mpDialog;

	@Override
	protected void onResume() {
		super.onResume();
		
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		
		MobclickAgent.onPause(this);
	}
	/*
	 * Tlog（错误检测）
	 */
	public void Tlog(String tag, String msg) {
		Log.i(tag, msg);
	}

	/*
	 * Tlog（错误检测）
	 */
	public void Tlog(String tag, String msg, int type) {
		switch (type) {
		case 0:
			Log.i(tag, msg);
			break;
		case 1:
			Log.e(tag, msg);
			break;
		case 2:
			Log.w(tag, msg);
			break;
		}
	}

	/**
	 * 显示一个进度条
	 * 
	 * @param context
	 * @param message
	 */
	@Deprecated
	public void showProgressDialog(Context context, String message) {
		showDialogByStr(message);
	}

	/**
	 * 显示一个进度条
	 * 
	 * @param content
	 */
	public void showDialogByStr(String content) {
		// The dialog is indeterminate and not cancellable, so it stays up until dimissDialog is
		// called.
		mpDialog = new ProgressDialog(this);
		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mpDialog.setMessage(content);
		mpDialog.setIndeterminate(true);
		mpDialog.setCancelable(false);
		mpDialog.show();
	}

	/**
	 * 显示一个进度条
	 * 
	 * @param id
	 */
	public void showDialogByRes(int id) {
		showDialogByStr(getString(id));
	}

	public void doBack(View v) {
		finish();
	}

	/* 进度条消失 */
	public void dimissDialog() {
		// Exceptions from dismissing are caught and printed rather than thrown.
		try {
			if (mpDialog != null&&mpDialog.isShowing()) {
				mpDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showToastLong(String value) {
		Toast.makeText(this, value, Toast.LENGTH_LONG).show();
	}

	public void showToastLong(int value) {
		Toast.makeText(this, value, Toast.LENGTH_LONG).show();
	}

	public void showToastShort(String value) {
		Toast.makeText(this, value, Toast.LENGTH_SHORT).show();
	}

	public void showToastShort(int value) {
		Toast.makeText(this, value, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Returns the builder with title and message set but not shown; the caller adds buttons and
	 * calls show.
	 */
	public AlertDialog.Builder showSimpleAlert(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.string_prompt);
		builder.setMessage(msg);
		return builder;
	}
}
