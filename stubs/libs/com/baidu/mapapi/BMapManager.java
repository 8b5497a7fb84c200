// Stand-in for the Baidu Map SDK's com.baidu.mapapi.BMapManager (not served by Maven Central).
// No map engine and no key service: it owns an MKLocationManager that hands on to Android's
// LocationManager while the manager is started, and the Geocoder its MKSearch objects use.
package com.baidu.mapapi;

import android.content.Context;
import android.location.Geocoder;

import java.util.Locale;

public class BMapManager {
	private final Context context;
	private MKLocationManager locationManager;
	private Geocoder geocoder;

	public BMapManager(Context context) {
		Context app = context.getApplicationContext();
		this.context = app != null ? app : context;
	}

	public boolean init(String strKey, MKGeneralListener listener) {
		getLocationManager();
		return true;
	}

	public MKLocationManager getLocationManager() {
		if (locationManager == null)
			locationManager = new MKLocationManager(context);
		return locationManager;
	}

	public boolean start() {
		getLocationManager().setEnabled(true);
		return true;
	}

	public boolean stop() {
		getLocationManager().setEnabled(false);
		return true;
	}

	public void destroy() {
		stop();
	}

	/** The Geocoder that MKSearch hands reverse geocoding on to. */
	synchronized Geocoder getGeocoder() {
		if (geocoder == null)
			geocoder = new Geocoder(context, Locale.getDefault());
		return geocoder;
	}
}
