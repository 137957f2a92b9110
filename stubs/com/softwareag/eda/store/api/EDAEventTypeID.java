// Stand-in for the host (event bus): an event type written "{namespace}name".
package com.softwareag.eda.store.api;

public class EDAEventTypeID {
	private final String namespace;
	private final String name;

	public EDAEventTypeID(String eventType) {
		int end = eventType.indexOf('}');
		this.namespace = eventType.startsWith("{") && end > 0 ? eventType.substring(1, end) : "";
		this.name = eventType.substring(end + 1);
	}

	public String getNamespace() {
		return namespace;
	}

	public String getName() {
		return name;
	}
}
