// Stand-in for the host (process-monitoring API): a monitored event or business data.
package com.webmethods.common.mapi;

import java.util.LinkedHashMap;
import java.util.Map;

public class Event {
	private String eventType;
	private final Map<String, String> attributes = new LinkedHashMap<String, String>();
	private long time;
	private String edaEventType;
	private String edaBusinessDataXml;

	public String getEventType() {
		return eventType;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	public void setAttributes(Map<String, String> attributes) {
		this.attributes.clear();
		this.attributes.putAll(attributes);
	}

	public KeyValuePair[] getPairs() {
		KeyValuePair[] pairs = new KeyValuePair[attributes.size()];
		int i = 0;
		for (Map.Entry<String, String> entry : attributes.entrySet()) {
			pairs[i++] = new KeyValuePair(entry.getKey(), entry.getValue());
		}
		return pairs;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setEdaEventType(String edaEventType) {
		this.edaEventType = edaEventType;
	}

	public void setEdaBusinessDataXml(String edaBusinessDataXml) {
		this.edaBusinessDataXml = edaBusinessDataXml;
	}
}
