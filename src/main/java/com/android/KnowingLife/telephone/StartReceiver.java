/*
 * Starts the push notification service when a boot-completed broadcast arrives, first giving the
 * notification manager a status bar icon; other actions are ignored.
 */
package com.android.KnowingLife.telephone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.KnowingLife.PushNotification.ServiceNotificationManager;
import com.android.KnowingLife_CYKX.R;

public class StartReceiver extends BroadcastReceiver {
	/**
	 * Action string compared with each received intent's action; calling equals on this constant
	 * keeps a null action from throwing.
	 */
	private static String smsReceiver = "android.intent.action.BOOT_COMPLETED";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (smsReceiver.equals(intent.getAction())) {
			ServiceNotificationManager mServiceNotificationManager = new ServiceNotificationManager(
					context);

			// 设置图标，以便状态栏有图标显示
			mServiceNotificationManager.setNotificationIcon(R.drawable.iconsmall);
			// 启动服务
			mServiceNotificationManager.startService();
		};
	}

}
