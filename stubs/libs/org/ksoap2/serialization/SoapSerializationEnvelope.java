// Stand-in for ksoap2-android's org.ksoap2.serialization.SoapSerializationEnvelope (not served
// by Maven Central). Writes a SoapObject as the Body element (.NET style when dotNet is set:
// the method element carries the default namespace) and reads the answer element's children.
package org.ksoap2.serialization;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SoapSerializationEnvelope extends SoapEnvelope {
	/** true: the method element declares its namespace as the default one, as .NET services expect. */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	@Override
	protected void writeBody(StringBuilder sb) {
		if (bodyOut instanceof SoapObject) {
			SoapObject so = (SoapObject) bodyOut;
			String tag = dotNet ? so.getName() : "n0:" + so.getName();
			sb.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"")
					.append(escape(so.getNamespace())).append("\" id=\"o0\" c:root=\"1\">");
			writeProperties(sb, so);
			sb.append("</").append(tag).append('>');
		} else {
			super.writeBody(sb);
		}
	}

	private void writeProperties(StringBuilder sb, SoapObject so) {
		for (int i = 0; i < so.getPropertyCount(); i++) {
			String name = so.getPropertyName(i);
			Object value = so.getProperty(i);
			sb.append('<').append(name);
			if (value == null) {
				sb.append(" i:null=\"true\" />");
				continue;
			}
			if (value instanceof SoapObject) {
				sb.append('>');
				writeProperties(sb, (SoapObject) value);
			} else {
				sb.append(" i:type=\"d:").append(typeName(value)).append("\">");
				sb.append(escape(value.toString()));
			}
			sb.append("</").append(name).append('>');
		}
	}

	private static String typeName(Object value) {
		if (value instanceof Integer)
			return "int";
		if (value instanceof Long)
			return "long";
		if (value instanceof Boolean)
			return "boolean";
		if (value instanceof Double)
			return "double";
		if (value instanceof Float)
			return "float";
		return "string";
	}

	/** The answer element (e.g. <XResponse>) becomes a SoapObject of its children. */
	@Override
	protected Object parseBody(XmlPullParser parser) throws XmlPullParserException, IOException {
		return readElement(parser);
	}

	/** Text-only element: its text (null when i:nil/i:null); element with children: a SoapObject. */
	private Object readElement(XmlPullParser parser) throws XmlPullParserException, IOException {
		SoapObject so = new SoapObject(parser.getNamespace(), parser.getName());
		String nil = parser.getAttributeValue(XSI, "nil");
		if (nil == null)
			nil = parser.getAttributeValue(XSI, "null");
		StringBuilder text = new StringBuilder();
		boolean hasChildren = false;
		int event;
		while ((event = parser.next()) != XmlPullParser.END_TAG) {
			if (event == XmlPullParser.START_TAG) {
				hasChildren = true;
				String childName = parser.getName();
				so.addProperty(childName, readElement(parser));
			} else if (event == XmlPullParser.TEXT || event == XmlPullParser.CDSECT
					|| event == XmlPullParser.ENTITY_REF) {
				text.append(parser.getText());
			} else if (event == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of document");
			}
		}
		if (hasChildren)
			return so;
		if ("true".equals(nil) || "1".equals(nil))
			return null;
		return text.toString();
	}

	/**
	 * The result: the answer element's only child (its text for a text element); a list when
	 * it has several children; null when it has none.
	 */
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault)
			throw (SoapFault) bodyIn;
		if (!(bodyIn instanceof SoapObject))
			return null;
		SoapObject so = (SoapObject) bodyIn;
		if (so.getPropertyCount() == 0)
			return null;
		if (so.getPropertyCount() == 1)
			return so.getProperty(0);
		List<Object> values = new ArrayList<Object>();
		for (int i = 0; i < so.getPropertyCount(); i++)
			values.add(so.getProperty(i));
		return values;
	}
}
