// Stand-in for the host (process-monitoring API): one attribute of an event.
package com.webmethods.common.mapi;

public class KeyValuePair {
	private final String attribute;
	private final String value;

	public KeyValuePair(String attribute, String value) {
		this.attribute = attribute;
		this.value = value;
	}

	public String getAttribute() {
		return attribute;
	}

	public String getValue() {
		return value;
	}
}
