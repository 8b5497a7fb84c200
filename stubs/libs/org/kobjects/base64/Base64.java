// Stand-in for kobjects' org.kobjects.base64.Base64 (ships inside ksoap2-android builds, not
// served by Maven Central). Decoding hands on to android.util.Base64.
package org.kobjects.base64;

public class Base64 {
	public static byte[] decode(String s) {
		return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
	}
}
