// Stand-in for ksoap2-android's org.ksoap2.transport.HttpTransportSE (not served by Maven
// Central). POSTs the envelope over HttpURLConnection with a SOAPAction header and parses the
// answer into the envelope with an XmlPull parser.
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Sends the envelope's XML as UTF-8 with a fixed length, then reads the whole answer, from the
 * error stream when the status is 400 or higher. Only a status of 200 or 500 gets parsed. A 500
 * passes only when the parsed body is a SoapFault; otherwise an IOException names the status.
 */
public class HttpTransportSE {
	public String url;
	public int timeout;
	/** When set, the last request and answer are kept in requestDump and responseDump. */
	public boolean debug;
	public String requestDump;
	public String responseDump;

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException,
			XmlPullParserException {
		if (soapAction == null)
			soapAction = "\"\"";
		byte[] request = envelope.toXml().getBytes("UTF-8");
		if (debug)
			requestDump = new String(request, "UTF-8");

		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		byte[] response;
		int status;
		try {
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			connection.setUseCaches(false);
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("SOAPAction", soapAction);
			connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			connection.setRequestProperty("Connection", "close");
			connection.setFixedLengthStreamingMode(request.length);
			OutputStream os = connection.getOutputStream();
			os.write(request);
			os.close();

			status = connection.getResponseCode();
			InputStream is = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
			response = readAll(is);
		} finally {
			connection.disconnect();
		}
		if (debug)
			responseDump = new String(response, "UTF-8");

		// A server fault comes with status 500 and a Fault body; any other status is an error.
		if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_INTERNAL_ERROR)
			throw new IOException("HTTP request failed, HTTP status: " + status);
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(new ByteArrayInputStream(response), null);
		envelope.parse(parser);
		if (status != HttpURLConnection.HTTP_OK && !(envelope.bodyIn instanceof SoapFault))
			throw new IOException("HTTP request failed, HTTP status: " + status);
	}

	private static byte[] readAll(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		if (is == null)
			return bos.toByteArray();
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = is.read(buf)) != -1)
				bos.write(buf, 0, n);
		} finally {
			is.close();
		}
		return bos.toByteArray();
	}
}
