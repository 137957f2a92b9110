// Stand-in for the host (password manager): passwords by handle, held in memory.
package com.webmethods.sc.security.passman;

import java.util.HashMap;
import java.util.Map;

import com.webmethods.sc.WmSecureString;

public class PasswordManager {
	private final Map<String, WmSecureString> passwords = new HashMap<String, WmSecureString>();

	public synchronized WmSecureString retrievePassword(String handle) {
		return passwords.get(handle);
	}

	public synchronized boolean storePassword(String handle, WmSecureString password) {
		if (handle == null || password == null) {
			return false;
		}
		passwords.put(handle, password);
		return true;
	}
}
