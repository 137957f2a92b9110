// Stand-in for the host (Integration Server): the server's folders, under the home set by the
// system property watt.server.home (default target/is-home).
package com.wm.app.b2b.server;

import java.io.File;

public final class Server {
	private Server() {
	}

	static File getHomeDir() {
		return new File(System.getProperty("watt.server.home", "target/is-home"));
	}

	public static File getConfDir() {
		File dir = new File(getHomeDir(), "config");
		dir.mkdirs();
		return dir;
	}
}
