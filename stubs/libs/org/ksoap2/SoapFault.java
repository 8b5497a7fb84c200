// Stand-in for ksoap2-android's org.ksoap2.SoapFault (not served by Maven Central).
// A SOAP 1.1 Fault read from an answer; thrown by getResponse().
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
	private static final long serialVersionUID = 1L;

	public String faultcode;
	public String faultstring;
	public String faultactor;

	@Override
	public String getMessage() {
		return faultstring;
	}

	@Override
	public String toString() {
		return "SoapFault - faultcode: '" + faultcode + "' faultstring: '" + faultstring + "'";
	}
}
