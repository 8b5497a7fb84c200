// Stand-in for ksoap2-android's org.ksoap2.serialization.SoapObject (not served by Maven Central).
// A named element with ordered, named properties: the request's method element, or an answer
// element that has child elements.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
	private final String namespace;
	private final String name;
	private final List<String> propertyNames = new ArrayList<String>();
	private final List<Object> propertyValues = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getName() {
		return name;
	}

	public SoapObject addProperty(String name, Object value) {
		propertyNames.add(name);
		propertyValues.add(value);
		return this;
	}

	public int getPropertyCount() {
		return propertyValues.size();
	}

	public String getPropertyName(int index) {
		return propertyNames.get(index);
	}

	public Object getProperty(int index) {
		return propertyValues.get(index);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(name).append('{');
		for (int i = 0; i < propertyValues.size(); i++)
			sb.append(propertyNames.get(i)).append('=').append(propertyValues.get(i)).append("; ");
		return sb.append('}').toString();
	}
}
