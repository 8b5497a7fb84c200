// Stand-in for the Baidu Map SDK's com.baidu.mapapi.MKGeocoderAddressComponent (not served by
// Maven Central): the parts of a reverse-geocoded address.
package com.baidu.mapapi;

public class MKGeocoderAddressComponent {
	public String province;
	public String city;
	public String district;
}
