package com.android.KnowingLife.PushNotification;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.android.KnowingLife.util.Globals;

/**
 * Starts and stops the push service, and keeps its settings in the "client_preferences" file.
 */
public class ServiceNotificationManager {

	public static final String SHARED_PREFERENCE_NAME = "client_preferences";
	public static final String NOTIFICATION_ICON = "NOTIFICATION_ICON";
	static final String DEFAULT_XMPP_HOST = "www.xmpp-server.example";
	static final int DEFAULT_XMPP_PORT = 5222;

	private Context context;
	private SharedPreferences sharedPrefs;

	public ServiceNotificationManager(Context context) {
		this.context = context;
		sharedPrefs = context.getSharedPreferences(SHARED_PREFERENCE_NAME, 0);
		// The server address is stored once; after that only a type "0" push (which also
		// writes FIRST_LOGIN) or a setting changes it.
		if (sharedPrefs.getInt("FIRST_LOGIN", 0) == 0) {
			sharedPrefs.edit().putInt("FIRST_LOGIN", 1)
					.putString("XMPP_HOSTV1", DEFAULT_XMPP_HOST)
					.putInt("XMPP_PORTV1", DEFAULT_XMPP_PORT).commit();
		}
	}

	public void setNotificationIcon(int iconId) {
		sharedPrefs.edit().putInt(NOTIFICATION_ICON, iconId).commit();
	}

	public void startService() {
		context.startService(getServiceIntent());
	}

	public void stopService() {
		context.stopService(getServiceIntent());
	}

	private Intent getServiceIntent() {
		return new Intent().setClassName(context, Globals.sServicePushNotificationName);
	}
}
