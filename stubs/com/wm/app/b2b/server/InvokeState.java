// Stand-in for the host (Integration Server): the state of the current invocation. Its session
// carries the JVM's default locale.
package com.wm.app.b2b.server;

import java.util.Locale;

public final class InvokeState {
	private InvokeState() {
	}

	public static Session getCurrentSession() {
		return new Session(Locale.getDefault());
	}
}
