// Stand-in for the host (monitoring API logging): log levels.
package com.webmethods.optimize.logging;

public enum Level {
	ERROR(java.util.logging.Level.SEVERE), INFO(java.util.logging.Level.INFO);

	final java.util.logging.Level julLevel;

	Level(java.util.logging.Level julLevel) {
		this.julLevel = julLevel;
	}
}
