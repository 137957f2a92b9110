// Stand-in for the host (Integration Server): the session of the current invocation.
package com.wm.app.b2b.server;

import java.util.Locale;

public class Session {
	private final Locale locale;

	public Session(Locale locale) {
		this.locale = locale;
	}

	public Locale getLocale() {
		return locale;
	}
}
