// Stand-in for the Umeng feedback SDK's com.umeng.fb.UMFeedbackService (not served by Maven
// Central). There is no feedback service here: the feedback screen is a plain dialog whose text
// (with the contact and remark maps) is handed on to a mail or message app with ACTION_SEND.
// No developer replies exist, so no reply notification is shown.
package com.umeng.fb;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;

public class UMFeedbackService {
	private static Map<String, String> contactMap = new HashMap<String, String>();
	private static Map<String, String> remarkMap = new HashMap<String, String>();

	public static void enableNewReplyNotification(Context context, NotificationType type) {
	}

	public static void setContactMap(Map<String, String> map) {
		contactMap = map;
	}

	public static void setRemarkMap(Map<String, String> map) {
		remarkMap = map;
	}

	public static void openUmengFeedbackSDK(final Context context) {
		final EditText etFeedback = new EditText(context);
		etFeedback.setHint("请输入您的意见和建议");
		etFeedback.setMinLines(4);
		new AlertDialog.Builder(context).setTitle("意见反馈").setView(etFeedback)
				.setPositiveButton("提交", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						StringBuilder text = new StringBuilder(etFeedback.getText().toString());
						if (contactMap != null)
							for (Map.Entry<String, String> e : contactMap.entrySet())
								text.append('\n').append(e.getKey()).append(": ").append(e.getValue());
						if (remarkMap != null)
							for (Map.Entry<String, String> e : remarkMap.entrySet())
								text.append('\n').append(e.getKey()).append(": ").append(e.getValue());
						Intent send = new Intent(Intent.ACTION_SEND);
						send.setType("text/plain");
						send.putExtra(Intent.EXTRA_SUBJECT, "意见反馈");
						send.putExtra(Intent.EXTRA_TEXT, text.toString());
						context.startActivity(Intent.createChooser(send, "意见反馈"));
					}
				}).setNegativeButton("取消", null).show();
	}
}
