package wm.optimize.log;

import com.wm.app.b2b.server.JournalLog;
import com.wm.app.log.JournalLogProducer;
import com.wm.util.JournalLogger;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Logger provides logging mechanism using the JournalLog facility. <br>
 * It provides interfaces to log messages from different levels.
 * 
 * 
 */
public class Logger {
	
	/*
	 * Registers the Optimize component and its facilities bundle with the journal logger.
	 */
	public static final void initOptimizeLogging() {
		// The component code registered here is the same one passed to logEntry and anyListeners,
		// so entries and listener checks line up with this registration. The constants below are
		// compile-time constants, so referencing them before their declaration is valid.
		JournalLogger.registerComponent(OPTIMIZE_COMPONENT_CODE, OPTIMIZE_COMPONENT_DESCRIPTION, OPTIMIZE_FAC_BUNDLE);
	}
	
	private static final String OPTIMIZE_COMPONENT_CODE = "OPT";
	private static final String OPTIMIZE_COMPONENT_DESCRIPTION = "Optimize Packages";
	private static final String OPTIMIZE_FAC_BUNDLE = "OptimizeFacilitiesBundle";
	/**
	 * Define the path for the package specific Log bundle.
	 */
	private static final String OPTIMIZE_LOG_BUNDLE_PROPS = "wm.optimize.resources.WmOptimizeLogBundle";
	/**
	 * Define the major for the log message.
	 */
	public static final int OPTIMIZE_MAJOR = 1;

	/**
	 * Optimize facility.
	 */
	public static final int FACILITY_WMOPTIMIZE = 1;
	/**
	 * Optimize Correlation facility.
	 */
	public static final int FACILITY_WMOPTIMIZECORRELATION = 2;	
	
    /**
     * One producer is shared by all Logger instances; only the facility differs per instance.
     */
    private static
        JournalLogProducer
        _logProducer = JournalLog.newProducer();
	/**
	 * To store to the type of the log event
	 */
	private int facility;
	
	/**
	 * The facility is stored unchecked and is expected to be FACILITY_WMOPTIMIZE or
	 * FACILITY_WMOPTIMIZECORRELATION.
	 */
	public Logger(int facility)
	{
		this.facility = facility;
	}
    /**
     *		Log message severity.
     *      <P>
     *      From most to least severe.
     */
    /**
     * Severity: Fatal: Critical system error
     */
    public static final int FATAL      = 0;
    /**
     * Severity: Error
     */
    public static final int ERROR      = 1;
    /**
     * Severity: Warning: Not necessarily an error, but not good
     */
    public static final int WARNING    = 2;
    /**
     * Severity: Informational: Routine information services
     */
    public static final int INFO       = 3;
    /**
     * Severity: Debug: Debugging
     */
    public static final int DEBUG      = 4;
    /**
     * Severity: trace: Tracing
     */
    public static final int TRACE 	   = 5;


    /**
     * Maps the severity level on one accepted by the logging engine.
     *
     * @param level the unknown severity level
     * @return the accepted severity level
     */
    private static final int mapSeverity(final int level)
    {
    	// Converts the internal levels 0..5 to engine severities. FATAL, ERROR, WARNING and INFO
    	// keep their values 0..3, DEBUG (4) becomes 7 and TRACE (5) becomes 8.
    	final int severity;

    	switch (level)
    	{
    		case FATAL:
    			severity = 0;
    			break;

    		case ERROR:
    			severity = 1;
    			break;

    		case WARNING:
    			severity = 2;
    			break;

    		case INFO:
    			severity = 3;
    			break;

    		case TRACE:
    			severity = 8;
    			break;

    		// Any level outside 0..5 falls through to here and is treated as debug, severity 7.
    		case DEBUG:
    		default:
    			severity = 7;
    			break;
    	}

    	return severity;
    }

    /**
     * Returns the message to log.
     *
     * @param msg the message to log
     * @param error the exception including the error
     * @return the severity message to log
     */
    private static final String getLogMessage(final String msg, final Throwable error)
    {
    	final StringBuilder builder = new StringBuilder();

    	builder.append(msg);

    	if (error != null)
    	{
    		// The platform line separator places the stack trace on its own line after the
    		// message.
    		final String separator = System.getProperty("line.separator");

    		final StringWriter buffer = new StringWriter();
    		final PrintWriter writer = new PrintWriter(buffer);
    		error.printStackTrace(writer);

    		// For example, "Save failed" with an IOException becomes "Save failed", a newline,
    		// then "Root cause: java.io.IOException..." followed by the trace.
    		builder.append(separator).append("Root cause: ").append(buffer.toString());
    	}

    	return builder.toString();
    }

    /**
     * Logs an internal message with the given severity level.
     *
     * @param level the severity level
     * @param msg the message to log
     * @param error the exception bundled with the message (may be {@code null})
     */
    private void logInternal(final int level, final String msg, final Throwable error)
    {
		// map the severity
		final int severity = mapSeverity(level);

	    final String logMessage = getLogMessage(msg, error);

	    // The complete text, including any stack trace, is passed as the single argument to the
	    // log bundle entry.
	    final String[] args = { logMessage };

	    // Uses the log bundle, component code, major 1, this instance's facility and the mapped
	    // severity.
	    _logProducer.logEntry(OPTIMIZE_LOG_BUNDLE_PROPS,
							  OPTIMIZE_COMPONENT_CODE,
							  OPTIMIZE_MAJOR,
							  this.facility,
							  severity,
							  null,
							  args);
    	
    }

    /**
     * Logs an internal message with the given severity level.<br>
     * <br>
     * If the error is not {@code null}, the message includes
     * an internal error stack.
     *
     * @param level the severity level
     * @param msg the message to log
     * @param error the exception bundled with the message (may be {@code null})
     */
    public void log(final int level, final String msg, final Throwable error)
    {
    	// check if level is loggable
    	if (isLoggable(level))
    		logInternal(level, msg, error);
    }

    /**
     * Logs an trace message, if trace is enabled.<br>
     * <br>
     * If the error is not {@code null}, the message includes
     * an internal error stack.
     *
     * @param msg the message to log
     * @param error the error bundled with the message (may be {@code null})
     */
	public void logTrace(String msg, final Throwable error) {
		// Each public method checks listeners before building the message, so stack traces are
		// never formatted when nobody listens.
		if (isLoggable(TRACE)) {
			logInternal(TRACE, msg, error);				
		}
	}

	/**
	 * Logs an debug message, if debug is enabled. <br>
	 * <br>
	 * If the error is not {@code null}, the message includes an internal error
	 * stack.
	 *
	 * @param msg   the message to log
	 * @param error the error bundled with the message (may be {@code null})
	 */
	public void logDebug(final String msg, final Throwable error) {

		if (isLoggable(DEBUG)) {
			logInternal(DEBUG, msg, error);
		}
	}
	
	/**
	 * Logs an info message, if info is enabled. <br>
	 * <br>
	 * If the error is not {@code null}, the message includes an internal error
	 * stack.
	 *
	 * @param msg   the message to log
	 * @param error the error bundled with the message (may be {@code null})
	 */
	public void logInfo(final String msg, final Throwable error) {

		if (isLoggable(INFO)) {
			logInternal(INFO, msg, error);
		}
	}

	/**
	 * Logs an warning message, if warning is enabled. <br>
	 * <br>
	 * If the error is not {@code null}, the message includes an internal error
	 * stack.
	 *
	 * @param msg   the message to log
	 * @param error the error bundled with the message (may be {@code null})
	 */
	public void logWarning(final String msg, final Throwable error) {

		if (isLoggable(WARNING)) {
			logInternal(WARNING, msg, error);
		}
	}

	/**
	 * Logs an error message. <br>
	 * <br>
	 * If the error is not {@code null}, the message includes an internal error
	 * stack.
	 *
	 * @param msg the message to log
	 * @param error the error bundled with the message (may be {@code null})
	 */

	public void logError(final String msg, final Throwable error) {

		if (isLoggable(ERROR)) {
			logInternal(ERROR, msg, error);
		}
	}

	/**
	 * Logs an fatal message. <br>
	 * <br>
	 * If the error is not {@code null}, the message includes an internal error
	 * stack.
	 *
	 * @param msg the message to log
	 * @param error the error bundled with the message (may be {@code null})
	 */
    public void logFatal(final String msg, final Throwable error)
    {
    	if (isLoggable(FATAL))
    		logInternal(FATAL, msg, error);
    }

    /**
     * Checks whether the given severity level is loggable.
     *
     * @param level the internal severity level
     * @return {@code true}, if at least one logger is listening for the given level; {@code false} otherwise
     */
    public boolean isLoggable(final int level)
    {
		final int severity = mapSeverity(level);

		// Listeners are queried with the mapped severity, so this check and logInternal must map
		// levels the same way.
		return _logProducer.anyListeners(OPTIMIZE_COMPONENT_CODE, this.facility, severity);
    }


}
