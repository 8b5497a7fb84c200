/*
 * Runs the push connection as a started service. Creation registers the receiver for
 * "SHOW_NOTIFICATION" broadcasts and makes the XmppManager; each start command connects only for a
 * logged-in user; destruction disconnects and unregisters.
 */
package com.android.KnowingLife.PushNotification;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import com.android.KnowingLife.util.Globals;

/**
 * The push service: keeps the logged-in user connected to the XMPP server and shows what
 * it pushes through NotificationReceiver.
 */
public class NotificationService extends Service {

	private static final String LOGTAG = LogUtil.makeLogTag(NotificationService.class);
	private NotificationReceiver notificationReceiver = new NotificationReceiver();
	private XmppManager xmppManager;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(LOGTAG, "onCreate()...");
		registerReceiver(notificationReceiver, new IntentFilter("SHOW_NOTIFICATION"));
		xmppManager = new XmppManager(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Without a login there is no account to connect with, so the service stops itself and
		// asks not to be restarted.
		if (!Globals.isLogin(this)) {
			stopSelf();
			return START_NOT_STICKY;
		}
		// Repeated start commands do nothing more, because connect returns early while a worker
		// thread exists.
		xmppManager.connect();
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		Log.d(LOGTAG, "onDestroy()...");
		xmppManager.disconnect();
		unregisterReceiver(notificationReceiver);
		super.onDestroy();
	}
}
