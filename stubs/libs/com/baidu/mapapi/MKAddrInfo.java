// Stand-in for the Baidu Map SDK's com.baidu.mapapi.MKAddrInfo (not served by Maven Central):
// a reverse-geocoding result.
package com.baidu.mapapi;

public class MKAddrInfo {
	public GeoPoint geoPt;
	public String strAddr;
	public MKGeocoderAddressComponent addressComponents;
}
