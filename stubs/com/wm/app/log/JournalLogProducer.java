// Stand-in for the host (Integration Server): the server log. Entries up to the severity set by
// the system property watt.debug.level (default 3, info) go to standard error.
package com.wm.app.log;

public class JournalLogProducer {
	private static int level() {
		return Integer.getInteger("watt.debug.level", 3);
	}

	public boolean anyListeners(String component, int facility, int severity) {
		return severity <= level();
	}

	public void logEntry(String bundle, String component, int major, int facility, int severity, Object context, String[] args) {
		if (anyListeners(component, facility, severity)) {
			System.err.println("[" + component + "." + major + "." + facility + " severity " + severity + "] " + String.join(" ", args));
		}
	}
}
