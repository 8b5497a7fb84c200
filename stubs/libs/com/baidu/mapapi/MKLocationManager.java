// Stand-in for the Baidu Map SDK's com.baidu.mapapi.MKLocationManager (not served by Maven
// Central). While its BMapManager is started and a listener is registered, it requests updates
// from every enabled Android location provider and hands each fix (first the last known one)
// to the listeners on the main looper.
package com.baidu.mapapi;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class MKLocationManager {
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<LocationListener> listeners = new ArrayList<LocationListener>();
	private android.location.LocationListener systemListener;
	private boolean enabled;
	private long minTimeMs = 5000;

	MKLocationManager(Context context) {
		this.context = context;
	}

	/** Update interval in seconds; the shorter one is used as the providers' minimum time. */
	public void setNoitifyInternal(int maxSecond, int minSecond) {
		minTimeMs = Math.max(0, Math.min(maxSecond, minSecond)) * 1000L;
	}

	public void requestLocationUpdates(LocationListener listener) {
		if (listener != null && !listeners.contains(listener))
			listeners.add(listener);
		update();
	}

	public void removeUpdates(LocationListener listener) {
		listeners.remove(listener);
		update();
	}

	void setEnabled(boolean enabled) {
		this.enabled = enabled;
		update();
	}

	/** Starts the providers when enabled with listeners, and stops them otherwise. */
	private void update() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null)
			return;
		if (enabled && !listeners.isEmpty()) {
			if (systemListener != null)
				return;
			systemListener = new android.location.LocationListener() {
				public void onLocationChanged(Location location) {
					dispatch(location);
				}

				public void onStatusChanged(String provider, int status, Bundle extras) {
				}

				public void onProviderEnabled(String provider) {
				}

				public void onProviderDisabled(String provider) {
				}
			};
			Location best = null;
			for (String provider : lm.getProviders(true)) {
				// the passive provider repeats the other providers' fixes
				if (LocationManager.PASSIVE_PROVIDER.equals(provider))
					continue;
				try {
					lm.requestLocationUpdates(provider, minTimeMs, 0, systemListener, Looper.getMainLooper());
					Location last = lm.getLastKnownLocation(provider);
					if (last != null && (best == null || last.getTime() > best.getTime()))
						best = last;
				} catch (SecurityException e) {
					// no location permission for this provider
				} catch (IllegalArgumentException e) {
					// provider went away
				}
			}
			if (best != null) {
				final Location last = best;
				handler.post(new Runnable() {
					public void run() {
						dispatch(last);
					}
				});
			}
		} else if (systemListener != null) {
			try {
				lm.removeUpdates(systemListener);
			} catch (SecurityException e) {
				// nothing was registered
			}
			systemListener = null;
		}
	}

	private void dispatch(Location location) {
		if (!enabled)
			return;
		for (LocationListener l : new ArrayList<LocationListener>(listeners))
			l.onLocationChanged(location);
	}
}
