// Stand-in for ksoap2-android's org.ksoap2.SoapEnvelope (not served by Maven Central).
// Holds the outgoing body and the parsed answer, writes the SOAP 1.1 envelope and reads the
// answer's Body; a Fault in the answer becomes a SoapFault.
package org.ksoap2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SoapEnvelope {
	public static final int VER11 = 110;

	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";
	public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	public static final String XSD = "http://www.w3.org/2001/XMLSchema";

	public int version;
	/** The request body, written inside v:Body. */
	public Object bodyOut;
	/** The answer: the first Body child as parsed by parseBody, or a SoapFault. */
	public Object bodyIn;

	public SoapEnvelope(int version) {
		this.version = version;
	}

	/** The whole request envelope as XML text. */
	public String toXml() {
		StringBuilder sb = new StringBuilder();
		sb.append("<v:Envelope xmlns:i=\"").append(XSI).append("\" xmlns:d=\"").append(XSD)
				.append("\" xmlns:c=\"").append(ENC).append("\" xmlns:v=\"").append(ENV).append("\">");
		sb.append("<v:Header />");
		sb.append("<v:Body>");
		writeBody(sb);
		sb.append("</v:Body>");
		sb.append("</v:Envelope>");
		return sb.toString();
	}

	/** Writes bodyOut; plain envelopes write its text. */
	protected void writeBody(StringBuilder sb) {
		if (bodyOut != null)
			sb.append(escape(bodyOut.toString()));
	}

	/** Reads a whole answer envelope from a namespace-aware parser. */
	public void parse(XmlPullParser parser) throws XmlPullParserException, IOException {
		bodyIn = null;
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, ENV, "Envelope");
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			if ("Body".equals(parser.getName())) {
				while (parser.nextTag() == XmlPullParser.START_TAG) {
					if (bodyIn != null) {
						skip(parser);
					} else if ("Fault".equals(parser.getName())) {
						bodyIn = parseFault(parser);
					} else {
						bodyIn = parseBody(parser);
					}
				}
			} else {
				skip(parser);
			}
		}
	}

	/** Reads one Body child, the parser being on its start tag, and leaves it on the end tag. */
	protected Object parseBody(XmlPullParser parser) throws XmlPullParserException, IOException {
		skip(parser);
		return null;
	}

	private SoapFault parseFault(XmlPullParser parser) throws XmlPullParserException, IOException {
		SoapFault fault = new SoapFault();
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			String name = parser.getName();
			if ("faultcode".equals(name))
				fault.faultcode = parser.nextText();
			else if ("faultstring".equals(name))
				fault.faultstring = parser.nextText();
			else if ("faultactor".equals(name))
				fault.faultactor = parser.nextText();
			else
				skip(parser);
		}
		return fault;
	}

	/** Skips the element whose start tag the parser is on, children included. */
	protected static void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
		int depth = 1;
		while (depth > 0) {
			int event = parser.next();
			if (event == XmlPullParser.START_TAG)
				depth++;
			else if (event == XmlPullParser.END_TAG)
				depth--;
			else if (event == XmlPullParser.END_DOCUMENT)
				throw new XmlPullParserException("unexpected end of document");
		}
	}

	/** Escapes text for element content and attribute values. */
	public static String escape(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\r':
				sb.append("&#13;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
