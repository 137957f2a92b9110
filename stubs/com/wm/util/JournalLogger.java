// Stand-in for the host (Integration Server): the registry of log components.
package com.wm.util;

import java.util.HashMap;
import java.util.Map;

public final class JournalLogger {
	private static final Map<String, String> COMPONENTS = new HashMap<String, String>();

	private JournalLogger() {
	}

	public static synchronized void registerComponent(String code, String description, String facilitiesBundle) {
		COMPONENTS.put(code, description);
	}
}
