// Stand-in for the host (data-access service client types): a metadata entry of a result.
package com.webmethods.bpo.service.data.access;

public class Property {
	private String key;
	private String value;

	public Property() {
	}

	public Property(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
