// Stand-in for the Baidu Map SDK's com.baidu.mapapi.MKGeneralListener (not served by Maven
// Central): network and key-permission reports of the map manager.
package com.baidu.mapapi;

public interface MKGeneralListener {
	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
