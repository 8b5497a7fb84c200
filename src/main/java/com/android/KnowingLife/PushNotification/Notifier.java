/*
 * Builds and posts one status-bar notification per call under the caller's id, so a second call
 * with the same id replaces the first. The small icon is read from the push settings file, falling
 * back to the app's own icon. A tap opens MyMsgActivity with type 4, its push list.
 */
package com.android.KnowingLife.PushNotification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.android.KnowingLife.MyMsgActivity;
import com.android.KnowingLife_CYKX.R;

/**
 * Posts a pushed message in the status bar; a tap opens the push tab of MyMsgActivity.
 */
public class Notifier {

	private static final String CHANNEL_ID = "push";
	private Context context;

	public Notifier(Context context) {
		this.context = context;
	}

	public void notify(int id, String title, String message, String subject) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		int icon = context.getSharedPreferences(
				ServiceNotificationManager.SHARED_PREFERENCE_NAME, 0).getInt(
				ServiceNotificationManager.NOTIFICATION_ICON, 0);
		// 0 means no icon was stored with setNotificationIcon, because getInt returns the default
		// 0 then.
		if (icon == 0) {
			icon = R.drawable.iconsmall;
		}

		Intent intent = new Intent(context, MyMsgActivity.class);
		intent.putExtra("type", 4);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		// From API 31 on, every PendingIntent needs a mutability flag; FLAG_UPDATE_CURRENT keeps
		// one pending intent whose extras are refreshed.
		if (Build.VERSION.SDK_INT >= 31) {
			flags |= PendingIntent.FLAG_IMMUTABLE;
		}
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, flags);

		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			// Creating a channel that already exists under this id only updates its name, so doing
			// it on every call is allowed.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(icon).setTicker(message).setContentTitle(title)
				.setContentText(message).setWhen(System.currentTimeMillis())
				.setDefaults(Notification.DEFAULT_SOUND).setAutoCancel(true)
				.setContentIntent(contentIntent);
		manager.notify(id, builder.getNotification());
	}
}
