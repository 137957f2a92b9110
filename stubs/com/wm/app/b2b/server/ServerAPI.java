// Stand-in for the host (Integration Server): where an installed package keeps its config.
package com.wm.app.b2b.server;

import java.io.File;

public final class ServerAPI {
	private ServerAPI() {
	}

	public static File getPackageConfigDir(String packageName) {
		return new File(new File(new File(Server.getHomeDir(), "packages"), packageName), "config");
	}
}
