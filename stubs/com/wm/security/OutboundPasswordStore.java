// Stand-in for the host (Integration Server): the outbound password store, held in memory.
package com.wm.security;

import com.webmethods.sc.security.passman.PasswordManager;

public final class OutboundPasswordStore {
	private static final PasswordManager MANAGER = new PasswordManager();

	private OutboundPasswordStore() {
	}

	public static PasswordManager getSCPasswordManager() {
		return MANAGER;
	}
}
