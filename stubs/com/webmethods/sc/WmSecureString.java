// Stand-in for the host (password manager): a password value.
package com.webmethods.sc;

public class WmSecureString {
	private final char[] value;

	public WmSecureString(String value) {
		this.value = value.toCharArray();
	}

	@Override
	public String toString() {
		return new String(value);
	}
}
