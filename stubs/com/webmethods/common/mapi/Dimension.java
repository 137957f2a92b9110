// Stand-in for the host (process-monitoring API): a dimension with its attributes.
package com.webmethods.common.mapi;

import java.util.HashMap;
import java.util.Map;

public class Dimension {
	private final String name;
	private final Map<String, String> attributes;

	public Dimension(String name, Map<String, String> attributes) {
		this.name = name;
		this.attributes = new HashMap<String, String>(attributes);
	}

	public String getName() {
		return name;
	}

	public Map<String, String> getAttributes() {
		return attributes;
	}
}
