/*
 * Hands SHOW_NOTIFICATION broadcasts to Notifier, only for normal or chat message types and only
 * while the user is logged in.
 */
package com.android.KnowingLife.PushNotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.KnowingLife.util.Globals;

import org.jivesoftware.smack.packet.Message;

public final class NotificationReceiver extends BroadcastReceiver {

	/**
	 * Every notification is passed to Notifier with this same ID.
	 */
	private static final int NOTIFITION_ID = 201012;
	private static final String LOGTAG = LogUtil.makeLogTag(NotificationReceiver.class);

	public NotificationReceiver() {
	
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		Log.d(LOGTAG, "NotificationReceiver.onReceive()...");

		String action = intent.getAction();
		
		if ("SHOW_NOTIFICATION".equals(action)) {
	
			String type = intent.getStringExtra("NOTIFICATION_TYPE");
			String notificationMessage = intent.getStringExtra("NOTIFICATION_MESSAGE");
			String notificationTitle = intent.getStringExtra("NOTIFICATION_TITLE");
			String subject = intent.getStringExtra("NOTIFICATION_SUBJECT");

			// The type is the Message.Type name put in by NotificationPacketListener, such as
			// "normal"; other types, such as "headline", are ignored.
			if (type.equals(Message.Type.normal.name()) || type.equals(Message.Type.chat.name())) {
	
				if (Globals.isLogin(context)) {
					
					Notifier notifier = new Notifier(context);
					notifier.notify(NOTIFITION_ID, notificationTitle,
							notificationMessage, subject);
				}
			}			
		}
	}

}
