// Stand-in for the Baidu Map SDK's com.baidu.mapapi.MKSearch (not served by Maven Central).
// Reverse geocoding hands on to Android's Geocoder on a worker thread; the result is delivered
// to the listener on the main looper.
package com.baidu.mapapi;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class MKSearch {
	/** Error codes handed to onGetAddrResult. */
	private static final int ERROR_NONE = 0;
	private static final int ERROR_RESULT_NOT_FOUND = 100;
	private static final int ERROR_NETWORK = 2;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private BMapManager manager;
	private MKSearchListener listener;

	public MKSearch() {
	}

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.manager = manager;
		this.listener = listener;
		return manager != null && listener != null;
	}

	/** Starts a reverse geocode of pt; returns 0 when started, -1 when not initialised. */
	public int reverseGeocode(final GeoPoint pt) {
		if (manager == null || listener == null || pt == null)
			return -1;
		final Geocoder geocoder = manager.getGeocoder();
		final MKSearchListener target = listener;
		new Thread("MKSearch") {
			@Override
			public void run() {
				MKAddrInfo info = null;
				int error = ERROR_NONE;
				try {
					List<Address> list = geocoder.getFromLocation(
							pt.getLatitudeE6() / 1E6, pt.getLongitudeE6() / 1E6, 1);
					if (list != null && !list.isEmpty())
						info = toAddrInfo(list.get(0), pt);
					else
						error = ERROR_RESULT_NOT_FOUND;
				} catch (Exception e) {
					error = ERROR_NETWORK;
				}
				final MKAddrInfo result = info;
				final int code = error;
				handler.post(new Runnable() {
					public void run() {
						target.onGetAddrResult(result, code);
					}
				});
			}
		}.start();
		return 0;
	}

	private static MKAddrInfo toAddrInfo(Address a, GeoPoint pt) {
		MKGeocoderAddressComponent c = new MKGeocoderAddressComponent();
		c.province = a.getAdminArea();
		c.city = a.getLocality() != null ? a.getLocality() : a.getSubAdminArea();
		c.district = a.getSubLocality() != null ? a.getSubLocality() : a.getSubAdminArea();
		if (c.city == null)
			c.city = c.province;

		MKAddrInfo info = new MKAddrInfo();
		info.geoPt = pt;
		info.addressComponents = c;
		if (a.getMaxAddressLineIndex() >= 0) {
			info.strAddr = a.getAddressLine(0);
		} else {
			StringBuilder sb = new StringBuilder();
			for (String part : new String[] { c.province, c.city, c.district,
					a.getThoroughfare(), a.getSubThoroughfare() })
				if (part != null && sb.indexOf(part) < 0)
					sb.append(part);
			info.strAddr = sb.toString();
		}
		return info;
	}
}
