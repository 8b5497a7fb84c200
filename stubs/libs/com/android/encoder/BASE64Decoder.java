// Stand-in for the com.android.encoder.BASE64Decoder helper library (not served by any
// registry). Decoding hands on to android.util.Base64, which also takes line-wrapped input.
package com.android.encoder;

import android.util.Base64;

import java.io.IOException;

public class BASE64Decoder {
	public BASE64Decoder() {
	}

	public byte[] decodeBuffer(String s) throws IOException {
		try {
			return Base64.decode(s, Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			throw new IOException(e.getMessage());
		}
	}
}
