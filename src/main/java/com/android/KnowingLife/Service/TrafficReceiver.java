/*
 * Zeroes the stored traffic total whenever a broadcast reaches it, whatever its action.
 */
package com.android.KnowingLife.Service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.KnowingLife.intenet.WebData;
import com.android.KnowingLife.util.Constant;

/**
 * 流量重置广播接收器
 */
public class TrafficReceiver extends BroadcastReceiver{
	
	/**
	 * 当广播接收器接到广播时执行的
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		WebData.getInstance();
		// commit() writes the reset synchronously before onReceive returns.
		WebData.getSharedPreferences().
			edit().
			putLong(Constant.S_TRAFFIC_TOTAL, 0).
			commit();
	}
}
