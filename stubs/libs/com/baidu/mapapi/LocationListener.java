// Stand-in for the Baidu Map SDK's com.baidu.mapapi.LocationListener (not served by Maven
// Central): receives the fixes of MKLocationManager.
package com.baidu.mapapi;

import android.location.Location;

public interface LocationListener {
	void onLocationChanged(Location location);
}
