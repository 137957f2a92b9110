// Stand-in for the host (monitoring API logging): logs through java.util.logging under the
// caller's class name.
package com.webmethods.optimize.logging;

import java.util.logging.Logger;

public final class LoggingUtil {
	private LoggingUtil() {
	}

	public static void log(Class<?> source, Level level, String message) {
		Logger.getLogger(source.getName()).log(level.julLevel, message);
	}

	public static void log(Class<?> source, Level level, String message, Throwable error) {
		Logger.getLogger(source.getName()).log(level.julLevel, message, error);
	}

	public static void logException(Class<?> source, Throwable error) {
		log(source, Level.ERROR, String.valueOf(error.getMessage()), error);
	}
}
