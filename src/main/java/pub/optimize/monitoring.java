package pub.optimize;

import COM.activesw.api.client.BrokerClient;
import COM.activesw.api.client.BrokerClientExistsException;
import COM.activesw.api.client.BrokerCommFailureException;
import COM.activesw.api.client.BrokerConnectionDescriptor;
import COM.activesw.api.client.BrokerException;
import COM.activesw.api.client.BrokerHostNotFoundException;
import COM.activesw.api.client.BrokerInvalidClientIdException;
import COM.activesw.api.client.BrokerInvalidNameException;
import COM.activesw.api.client.BrokerNoPermissionException;
import COM.activesw.api.client.BrokerNotRunningException;
import COM.activesw.api.client.BrokerNullParameterException;
import COM.activesw.api.client.BrokerSecurityException;
import COM.activesw.api.client.BrokerUnknownBrokerNameException;
import COM.activesw.api.client.BrokerUnknownClientGroupException;
import COM.activesw.api.client.enums.KeystoreType;
import COM.activesw.api.client.enums.TruststoreType;

import com.webmethods.common.mapi.Dimension;
import com.webmethods.common.mapi.Event;
import com.webmethods.common.mapi.ExecutionError;
import com.webmethods.common.mapi.IMonitorDataCollector;
import com.webmethods.common.mapi.IProcessDataCollector;
import com.webmethods.common.mapi.ProcessControlOperation;
import com.webmethods.common.mapi.ProcessControlOperationType;
import com.webmethods.common.mapi.ProcessInstanceId;
import com.webmethods.common.mapi.StepControlOperation;
import com.webmethods.common.mapi.StepControlOperationType;
import com.webmethods.optimize.management.Mapi;
import com.webmethods.sc.WmSecureString;
import com.webmethods.sc.security.passman.PasswordManager;
import com.wm.app.b2b.server.ServiceException;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.optimize.webservicedca.InvalidProcessEvent;
import com.wm.security.OutboundPasswordStore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;

import wm.optimize.WmOptimize;
import wm.optimize.configuration.Configuration;
import wm.optimize.configuration.ConfigurationKey;
import wm.optimize.eda.IProcessEventEdaPublisher;
import wm.optimize.eda.ProcessEventEdaPublisher;
import wm.optimize.log.Logger;
import wm.optimize.util.ProcessOperation;
import wm.optimize.util.ServiceHelper;
import wm.optimize.util.StepOperation;
import wm.optimize.validator.BrokerUrlValidator;
import wm.optimize.validator.JmsUrlValidator;

/**
 * Monitoring services in the pub.optimize namespace.
 */
public final class monitoring {

    /**
     * Short timestamp format.
     */
    private static final String FORMAT_SHORT = "yyyy-MM-dd HH:mm:ss.SSS";

    /**
     * Date format with "T" in time section.
     */
    private static final String FORMAT_TIME_SEPARATED = "yyyy-MM-dd'T'HH:mm:ss.SSS";

    /**
     * Date format with a specified time zone.
     */
    private static final String FORMAT_SPECIFIED_TIME_ZONE = FORMAT_TIME_SEPARATED + "Z";

    /**
     * Date format with the UTC time zone.
     */
    private static final String FORMAT_UTC_TIME_ZONE = FORMAT_TIME_SEPARATED + "'Z'";

    /**
     * UTC time zone.
     */
    private static final String TIME_ZONE_UTC = "UTC";

    /**
	 * Property name for the JMS provider URL.
	 */
	public static final String PROP_JMS_SERVER_URL = "brokerURL";

	/**
	 * Property that defines if the broker connection uses SSL encryption(false
	 * by default).
	 */
	public static final String PROP_USE_SSL = "useSSL";

	/**
	 * Property that defines if the certificate in the brokerkeystore uses
	 * encryption.
	 */
	public static final String PROP_USE_ENCRYPTION = "useEncryption";

	/**
	 * Property that defines the EDA enable flag.
	 */
	public static final String PROP_EVENT_ENABLE = "eventEnable";

	/**
	 * Property name for the location of keystore file.
	 */
	public static final String PROP_KEY_STORE_FILE = "keyStoreFile";

	/**
	 * Property name for the location of truststore file.
	 */
	public static final String PROP_TRUST_STORE_FILE = "trustStoreFile";

	/**
	 * Property name for the password of the keystore file.
	 */
	public static final String PROP_PASSWORD = "password";

	/**
	 * Property that defines the keystore type used for secure connections.
	 */
	public static final String KEY_STORE_TYPE_VALUE = "PKCS12";

	/**
	 * Property that defines the truststore type used for secure connections.
	 */
	public static final String TRUST_STORE_TYPE_VALUE = "JKS";

	/**
	 * Mapi object that was obtained to communicate with Optimize.
	 */
	private static final Map<String, Mapi> MAPI_MAP = new Hashtable<String, Mapi>();

	/**
	 * Monitor Data Collector object that was obtained to communicate with
	 * Optimize.
	 */
	private static final Map<String, IMonitorDataCollector> MONITOR_COLLECTORS = new Hashtable<String, IMonitorDataCollector>();

	/**
	 * Process Data Collector object that was obtained to communicate with
	 * Optimize.
	 */
	private static final Map<String, IProcessDataCollector> PROCESS_COLLECTORS = new Hashtable<String, IProcessDataCollector>();

	/**
	 * Process Event Eda Publisher object that was obtained to communicate with
	 * Optimize.
	 */
	private static final Map<String, IProcessEventEdaPublisher> PROCESS_EDA_PUBLISHERS = new Hashtable<String, IProcessEventEdaPublisher>();

	/**
	 * Set lazily by getPasswordManager and reset to null by clearMapiResources.
	 */
	private static PasswordManager passwordManager;

	/**
	 * Client group for the test connection when the broker URL has no third path segment.
	 */
	public static final String BROKER_CLIENT_GROUP_FOR_OPTIMIZE = "analysis";
	
	/**
	 * <b>Description</b> <br>
	 * Adds an event to Optimize.
	 * <p>
	 * <b>Input Fields</b>
	 * <table border="1" cellspacing="0" width="100%">
	 * <tr>
	 * <td>{@code eventType (String)}</td>
	 * <td align="center">required</td>
	 * <td>Defines the event type.</td>
	 * </tr>
	 * <tr>
	 * <td>{@code eventMap (Document)}</td>
	 * <td align="center">required</td>
	 * <td>Event mapping (not empty).</td>
	 * </tr>
	 * <tr>
	 * <td>{@code timestamp (String)}</td>
	 * <td align="center">optional</td>
	 * <td>Time of event. Default: server log time.</td>
	 * </tr>
	 * </table>
	 * <p>
	 * <b>Output Fields</b>
	 * <table border="1" cellspacing="0" width="100%">
	 * <tr>
	 * <td>{@code result (String)}</td>
	 * <td align="center">required</td>
	 * <td>Indicates the success or failure of the operation.</td>
	 * </tr>
	 * </table>
	 * 
	 * @param pipeline
	 *            the input/output pipeline
	 * @throws ServiceException
	 *             if an error occurs
	 */
	public static final void addEvent(IData pipeline) throws ServiceException {
		try {
			IDataCursor cursor = pipeline.getCursor();
			try {
				IMonitorDataCollector monitorDataCollector = getMonitorDataCollector(cursor);
				Event mapiEvent = extractEvent(cursor);
				monitorDataCollector.addEvent(mapiEvent);
				IDataUtil.put(cursor, "result", "success");
			} finally {
				cursor.destroy();
			}
		} catch (RuntimeException e) {
			WmOptimize.getLogger().logError("Error while adding event.", e);
			throw new ServiceException(e);
		}
	}

	/**
	 * <b>Description</b> <br>
	 * Adds several events to Optimize.
	 * <p>
	 * <b>Input Fields</b>
	 * <table border="1" cellspacing="0" width="100%">
	 * <tr>
	 * <td>{@code events (Document List)}</td>
	 * <td align="center">required</td>
	 * <td>List of events:</td>
	 * </tr>
	 * <tr>
	 * <td>{@code events.eventType (String)}</td>
	 * <td align="center">required</td>
	 * <td>Defines the event type.</td>
	 * </tr>
	 * <tr>
	 * <td>{@code events.eventMap (Document)}</td>
	 * <td align="center">required</td>
	 * <td>Event mapping (not empty).</td>
	 * </tr>
	 * <tr>
	 * <td>{@code events.timestamp (String)}</td>
	 * <td align="center">optional</td>
	 * <td>Time of event. Default: server log time.</td>
	 * </tr>
	 * </table>
	 * <p>
	 * <b>Output Fields</b>
	 * <table border="1" cellspacing="0" width="100%">
	 * <tr>
	 * <td>{@code result (String)}</td>
	 * <td align="center">required</td>
	 * <td>Indicates the success or failure of the operation.</td>
	 * </tr>
	 * </table>
	 * 
	 * @param pipeline
	 *            the input/output pipeline
	 * @throws ServiceException
	 *             if an error occurs
	 */
	public static final void addEvents(IData pipeline) throws ServiceException {
		try {
			IDataCursor cursor = pipeline.getCursor();
			try {
				IMonitorDataCollector monitorDataCollector = getMonitorDataCollector(cursor);
				IData[] events = ServiceHelper.getProperty(cursor,
						"events");

				// One event that fails to extract aborts the whole batch before anything reaches
				// the collector. Each event cursor is still destroyed in that case.
				Event[] mapiEvents = new Event[events.length];
				IDataCursor eventCursor = null;
				int index = 0;
				for (IData event : events) {
					eventCursor = event.getCursor();
					try {
						mapiEvents[index++] = extractEvent(eventCursor);
					} finally {
						eventCursor.destroy();
					}
				}

				monitorDataCollector.addEvents(mapiEvents);
				IDataUtil.put(cursor, "result", "success");
			} finally {
				cursor.destroy();
			}
		} catch (RuntimeException e) {
			WmOptimize.getLogger().logError("Error while adding events.", e);
			throw new ServiceException(e);
		}
	}

	/**
	 * <b>Description</b> <br>
	 * Adds a dimension to Optimize.
	 * <p>
	 * <b>Input Fields</b>
	 * <table border="1" cellspacing="0" width="100%">
	 * <tr>
	 * <td>{@code dimensionName (String)}</td>
	 * <td align="center">required</td>
	 * <td>Defines the dimension name.</td>
	 * </tr>
	 * <tr>
	 * <td>{@code dimensionMap (Document)}</td>
	 * <td align="center">required</td>
	 * <td>Dimension mapping (key/value).</td>
	 * </tr>
	 * </table>
	 * <p>
	 * <b>Output Fields</b>
	 * <table border="1" cellspacing="0" width="100%">
	 * <tr>
	 * <td>{@code result (String)}</td>
	 * <td align="center">required</td>
	 * <td>Indicates the success or failure of the operation.</td>
	 * </tr>
	 * </table>
	 * 
	 * @param pipeline
	 *            the input/output pipeline
	 * @throws ServiceException
	 *             if an error occurs
	 */
	public static final void addDimension(final IData pipeline) throws ServiceException {
		try {
			IDataCursor cursor = pipeline.getCursor();
			try {
				IMonitorDataCollector monitorDataCollector = getMonitorDataCollector(cursor);
				Dimension mapiDimension = extractDimension(cursor);
				monitorDataCollector.addDimension(mapiDimension);
				IDataUtil.put(cursor, "result", "success");
			} finally {
				cursor.destroy();
			}
		} catch (RuntimeException e) {
			WmOptimize.getLogger().logError("Error while adding dimension.", e);
			throw new ServiceException(e);
		}
	}

	/**
	 * <b>Description</b> <br>
	 * Adds several dimensions to Optimize.
	 * <p>
	 * <b>Input Fields</b>
	 * <table border="1" cellspacing="0" width="100%">
	 * <tr>
	 * <td>{@code dimensions (Document List)}</td>
	 * <td align="center">required</td>
	 * <td>List of dimensions.</td>
	 * </tr>
	 * <tr>
	 * <td>{@code dimensions.dimensionName (String)}</td>
	 * <td align="center">required</td>
	 * <td>Defines the dimension name.</td>
	 * </tr>
	 * <tr>
	 * <td>{@code dimensions.dimensionMap (Document)}</td>
	 * <td align="center">required</td>
	 * <td>Dimension mapping (key/value).</td>
	 * </tr>
	 * </table>
	 * <p>
	 * <b>Output Fields</b>
	 * <table border="1" cellspacing="0" width="100%">
	 * <tr>
	 * <td>{@code result (String)}</td>
	 * <td align="center">required</td>
	 * <td>Indicates the success or failure of the operation.</td>
	 * </tr>
	 * </table>
	 * 
	 * @param pipeline
	 *            the input/output pipeline
	 * @throws ServiceException
	 *             if an error occurs
	 */
	public static final void addDimensions(IData pipeline) throws ServiceException {
		try {
			IDataCursor cursor = pipeline.getCursor();
			try {
				IMonitorDataCollector monitorDataCollector = getMonitorDataCollector(cursor);
				IData[] dimensions = ServiceHelper.getProperty(cursor, "dimensions");

				// As with events, one bad dimension aborts the batch before addDimensions is
				// called.
				Dimension[] mapiDimensions = new Dimension[dimensions.length];
				IDataCursor dimensionCursor = null;
				int index = 0;
				for (IData dimension : dimensions) {
					dimensionCursor = dimension.getCursor();
					try {
						mapiDimensions[index++] = extractDimension(dimensionCursor);
					} finally {
						dimensionCursor.destroy();
					}
				}

				monitorDataCollector.addDimensions(mapiDimensions);
				IDataUtil.put(cursor, "result", "success");
			} finally {
				cursor.destroy();
			}
		} catch (RuntimeException e) {
			WmOptimize.getLogger()
					.logError("Error while adding dimensions.", e);
			throw new ServiceException(e);
		}
	}

	/**
	 * <b>Description</b> <br>
	 * Pushes a process control operation to Optimize.
	 * <p>
	 * <b>Input Fields</b>
	 * <table border="1" cellspacing="0" width="100%">
	 * <tr>
	 * <td>{@code operation (String)}</td>
	 * <td align="center">required</td>
	 * <td>Operation describing the process action that occurred:</td>
	 * </tr>
	 * <tr>
	 * <td></td>
	 * <td></td>
	 * <td>START: Occurs when an in-memory process instance execution is
	 * started.</td>
	 * </tr>
	 * <tr>
	 * <td></td>
	 * <td></td>
	 * <td>END: Occurs when a process instance execution ended.</td>
	 * </tr>
	 * <tr>
	 * <td></td>
	 * <td></td>
	 * <td>CANCEL: Ends the process instance.</td>
	 * </tr>
	 * <tr>
	 * <td></td>
	 * <td></td>
	 * <td>ADD INFO: Adds important information to the process such as step
	 * names, alternate process identifiers and/or external identifiers of other
	 * systems.</td>
	 * </tr>
	 * <tr>
	 * <td></td>
	 * <td></td>
	 * <td>ADD BUSINESS DATA: Adds business data to the process.</td>
	 * </tr>
	 * <tr>
	 * <td>{@code parentProcessInstanceId (Document)}</td>
	 * <td align="center">optional</td>
	 * <td>Process instance identifier of the parent process. Required only if
	 * the process is a child process.</td>
	 * </tr>
	 * <tr>
	 * <td>{@code parentProcessInstanceId.stringId (String)}</td>
	 * <td align="center">optional</td>
	 * <td>Parent process instance identifier in a string format. Either this
	 * field or the {@code parentProcessInstanceId.key/value} fields must be
	 * provided if the operation adds information about the parent process.</td>
	 * </tr>
	 * <tr>
	 * <td>{@code parentProcessInstanceId.keyValue (Document List)}</td>
	 * <td align="center">optional</td>
	 * <td>List of key value pairs that define the parent process instance
	 * identifier. Either this field or the {@code parentProcessInstanceId} must
	 * be provided if the operation adds business data to the process.</td>
	 * </tr>
	 * <tr>
	 * <td>{@code parentProcessInstanceId.keyValue.name (String)}</td>
	 * <td align="center">optional</td>
	 * <td>Parent process key representing the instance identifier.</td>
	 * </tr>
	 * <tr>
	 * <td>{@code parentProcessInstanceId.keyValue.value (String)}</td>
	 * <td align="center">optional</td>
	 * <td>Parent process value representing the instance identifier.</td>
	 * </tr>
	 * <tr>
	 * <td>{@code processInstanceId (Document)}</td>
	 * <td align="center">required</td>
	 * <td>Process instance identifier of the process.</td>
	 * </tr>
	 * <tr>
	 * <td>{@code processInstanceId.stringId (String)}</td>
	 * <td align="center">optional</td>
	 * <td>Process instance identifier in a string format. Either this field or
	 * the {@code processInstanceId.key/value} fields must be provided.</td>
	 * </tr>
	 * <tr>
	 * <td>{@code processInstanceId.keyValue (Document List)}</td>
	 * <td align="center">optional</td>
	 * <td>List of key value pairs that define the process instance identifier.
	 * Either this field or the {@code processInstanceId.stringId} must be
	 * provided.</td>
	 * </tr>
	 * <tr>
	 * <td>{@code processInstanceId.keyValue.name (String)}</td>
	 * <td align="center">required</td>
	 * <td>Process key representing the instance identifier.</td>
	 * </tr>
	 * <tr>
	 * <td>{@code processInstanceId.keyValue.value (String)}</td>
	 * <td align="center">required</td>
	 * <td>Process value representing the instance identifier.</td>
	 * </tr>
	 * <tr>
	 * <td>{@code processName (String)}</td>
	 * <td align="center">required</td>
	 * <td>Name of the process.</td>
	 * </tr>
	 * <tr>
	 * <td>{@code parentProcessName (String)}</td>
	 * <td align="center">optional</td>
	 * <td>Name of the parent process (only for child processes when the
	 * operation adds info about the parent process).</td>
	 * </tr>
	 * <tr>
	 * <td>{@code processExternalId (String)}</td>
	 * <td align="center">optional</td>
	 * <td>External process identifier (required if the operation "ADD INFO"
	 * contains this information).</td>
	 * </tr>
	 * <tr>
	 * <td>{@code processIteration (String)}</td>
	 * <td align="center">optional</td>
	 * <td>Process iteration. Increases when a cyclic operation occurs.</td>
	 * </tr>
	 * <tr>
	 * <td>{@code timestamp (String)}</td>
	 * <td align="center">required</td>
	 * <td>Timestamp of the process action (not required for the operation "ADD
	 * BUSINESS DATA").</td>
	 * </tr>
	 * <tr>
	 * <td>{@code businessData (Document List)}</td>
	 * <td align="center">optional</td>
	 * <td>List of business data linked to the process step.</td>
	 * </tr>
	 * <tr>
	 * <td>{@code businessData.time (String)}</td>
	 * <td align="center">optional</td>
	 * <td>Time of the business data. Default: server log time.</td>
	 * </tr>
	 * <tr>
	 * <td>{@code businessData.eventType (String)}</td>
	 * <td align="center">required</td>
	 * <td>Event type.</td>
	 * </tr>
	 * <tr>
	 * <td>{@code businessData.attributes (Document List)}</td>
	 * <td align="center">required</td>
	 * <td>List of attributes linked to the business data.</td>
	 * </tr>
	 * <tr>
	 * <td>{@code businessData.attributes.name (String)}</td>
	 * <td align="center">required</td>
	 * <td>Attribute name.</td>
	 * </tr>
	 * <tr>
	 * <td>{@code businessData.attributes.value (String)}</td>
	 * <td align="center">required</td>
	 * <td>Attribute value.</td>
	 * </tr>
	 * <tr>
	 * <td>{@code businessData.edaEventType (String)}</td>
	 * <td align="center">optional</td>
	 * <td>Type of the Digital Event Services business event to be published with
	 * this business data.</td>
	 * </tr>
	 * <tr>
	 * <td>{@code businessData.edaBusinessDataXml (String)}</td>
	 * <td align="center">optional</td>
	 * <td>Business data encoded in XML to be published with this business
	 * data.</td>
	 * </tr>
	 * </table>
	 * <p>
	 * <b>Output Fields</b>
	 * <table border="1" cellspacing="0" width="100%">
	 * <tr>
	 * <td>{@code result (String)}</td>
	 * <td align="center">required</td>
	 * <td>Indicates the success or failure of the operation.</td>
	 * </tr>
	 * </table>
	 * 
	 * @param pipeline
	 *            the input/output pipeline
	 * @throws ServiceException
	 *             if an error occurs
	 */
	public static final void pushProcessControlOperation(IData pipeline) throws ServiceException {
		try {
			IDataCursor cursor = pipeline.getCursor();
			try {
				IProcessDataCollector currentProcessCollector = getProcessDataCollector(cursor);
				IProcessEventEdaPublisher eventEdaPublisher = getProcessEventEdaPublisher(cursor);

				Locale locale = WmOptimize.getLocale();
				String operationAsStr = ServiceHelper.getProperty(cursor, "operation");
				// Upper-casing uses the locale configured for WmOptimize, not the JVM default.
				operationAsStr = operationAsStr.toUpperCase(locale);
				// The upper-cased text must equal a ProcessOperation constant name exactly.
				// Anything else throws IllegalArgumentException, which the RuntimeException catch
				// turns into a ServiceException.
				ProcessOperation operation = ProcessOperation.valueOf(operationAsStr);
				byte processOperation = operation.getByteCode();
				// The byte code is looked up as an ordinal of ProcessControlOperationType, so the
				// codes in ProcessOperation have to follow that type's order.
				ProcessControlOperationType operationType = ProcessControlOperationType.getTypeByOrdinalValue(processOperation);
				ProcessControlOperation mapiProcessOperation = new ProcessControlOperation(operationType);

				String timestampAsStr = ServiceHelper.getProperty(cursor, "timestamp", null);
				Date timestamp = parseTimestamp(timestampAsStr);
				mapiProcessOperation.setTimestamp(timestamp);

				ProcessInstanceId parentProcessInstanceId = extractParentProcessInstanceId(cursor);
				if (parentProcessInstanceId != null) {
					mapiProcessOperation.setParentProcessInstanceId(parentProcessInstanceId);
				}

				ProcessInstanceId processInstanceId = extractProcessInstanceId(cursor);
				mapiProcessOperation.setProcessInstanceId(processInstanceId);

				String processName = ServiceHelper.getProperty(cursor, "processName");
				mapiProcessOperation.setProcessName(processName);

				String parentProcessName = ServiceHelper.getProperty(cursor, "parentProcessName", null);
				if (parentProcessName != null) {
					mapiProcessOperation.setParentProcessName(parentProcessName);
				}

				String processExternalId = ServiceHelper.getProperty(cursor, "processExternalId", null);
				if (processExternalId != null) {
					mapiProcessOperation.setProcessExternalId(processExternalId);
				}

				String processIterationAsStr = ServiceHelper.getProperty(cursor, "processIteration", null);
				if (processIterationAsStr != null) {
					// Integer.parseInt rejects blanks and non-digits with NumberFormatException,
					// which is wrapped as a ServiceException. "3" sets iteration 3, while " 3"
					// fails.
					int processIteration = Integer.parseInt(processIterationAsStr);
					mapiProcessOperation.setProcessIteration(processIteration);
				}

				// extractBusinessData returns an empty array when businessData is absent, so this
				// loop then adds nothing.
				Event[] events = extractBusinessData(cursor);
				for (Event event : events) {
					mapiProcessOperation.addBusinessData(event);
				}

				// The collector is called before the EDA publisher. If the push throws, nothing is
				// published. If publishing throws InvalidProcessEvent, the operation has already
				// been pushed, but result is never set to "success".
				currentProcessCollector.pushProcessControlOperation(mapiProcessOperation);

				eventEdaPublisher.publishProcessInstanceChange(mapiProcessOperation);

				IDataUtil.put(cursor, "result", "success");
			} finally {
				cursor.destroy();
			}
		} catch (InvalidProcessEvent e) {
			WmOptimize.getLogger().logError("Error while pushing process control operation.", e);
			throw new ServiceException(e);
		} catch (RuntimeException e) {
			WmOptimize.getLogger().logError("Error while adding dimensions.", e);
			throw new ServiceException(e);
		}
	}

	/**
	 * <b>Description</b> <br>
	 * Pushes a step control operation to Optimize.
	 * <p>
	 * <b>Input Fields</b>
	 * <table border="1" cellspacing="0" width="100%">
	 * <tr>
	 * <td>{@code operation (String)}</td>
	 * <td align="center">required</td>
	 * <td>Operation describing the step action that occurred:</td>
	 * </tr>
	 * <tr>
	 * <td></td>
	 * <td></td>
	 * <td>START: Occurs when an in-memory step instance execution is started.</td>
	 * </tr>
	 * <tr>
	 * <td></td>
	 * <td></td>
	 * <td>END: Occurs when a step instance execution ended.</td>
	 * </tr>
	 * <tr>
	 * <td></td>
	 * <td></td>
	 * <td>ADD INFO: Adds important information to the step such as source step
	 * name or external identifiers of other systems.</td>
	 * </tr>
	 * <tr>
	 * <td></td>
	 * <td></td>
	 * <td>ADD BUSINESS DATA: Adds business data to a step or a process.</td>
	 * </tr>
	 * <tr>
	 * <td>{@code parentProcessInstanceId (Document)}</td>
	 * <td align="center">optional</td>
	 * <td>Process instance identifier of the parent process. Required only if
	 * the process is a child process.</td>
	 * </tr>
	 * <tr>
	 * <td>{@code parentProcessInstanceId.stringId (String)}</td>
	 * <td align="center">optional</td>
	 * <td>Parent process instance identifier in a string format. Either this
	 * field or the {@code parentProcessInstanceId.key/value} fields must be
	 * provided if the operation adds information about the parent process.</td>
	 * </tr>
	 * <tr>
	 * <td>{@code parentProcessInstanceId.keyValue (Document List)}</td>
	 * <td align="center">optional</td>
	 * <td>List of key value pairs that define the parent process instance
	 * identifier. Either this field or the {@code parentProcessInstanceId} must
	 * be provided if the business data is added to the parent process.</td>
	 * </tr>
	 * <tr>
	 * <td>{@code parentProcessInstanceId.keyValue.name (String)}</td>
	 * <td align="center">optional</td>
	 * <td>Parent process key representing the instance identifier.</td>
	 * </tr>
	 * <tr>
	 * <td>{@code parentProcessInstanceId.keyValue.value (String)}</td>
	 * <td align="center">optional</td>
	 * <td>Parent process value representing the instance identifier.</td>
	 * </tr>
	 * <tr>
	 * <td>{@code processInstanceId (Document)}</td>
	 * <td align="center">required</td>
	 * <td>Process instance identifier of the process.</td>
	 * </tr>
	 * <tr>
	 * <td>{@code processInstanceId.stringId (String)}</td>
	 * <td align="center">optional</td>
	 * <td>Process instance identifier in a string format. Either this field or
	 * the {@code processInstanceId.key/value} fields must be provided.</td>
	 * </tr>
	 * <tr>
	 * <td>{@code processInstanceId.keyValue (Document List)}</td>
	 * <td align="center">optional</td>
	 * <td>List of key value pairs that define the process instance identifier.
	 * Either this field or the {@code processInstanceId.stringId} must be
	 * provided.</td>
	 * </tr>
	 * <tr>
	 * <td>{@code processInstanceId.keyValue.name (String)}</td>
	 * <td align="center">required</td>
	 * <td>Process key representing the instance identifier.</td>
	 * </tr>
	 * <tr>
	 * <td>{@code processInstanceId.keyValue.value (String)}</td>
	 * <td align="center">required</td>
	 * <td>Process value representing the instance identifier.</td>
	 * </tr>
	 * <tr>
	 * <td>{@code processName (String)}</td>
	 * <td align="center">required</td>
	 * <td>Name of the process.</td>
	 * </tr>
	 * <tr>
	 * <td>{@code parentProcessName (String)}</td>
	 * <td align="center">optional</td>
	 * <td>Name of the parent process (note that it must be provided only for
	 * child processes).</td>
	 * </tr>
	 * <tr>
	 * <td>{@code processExternalId (String)}</td>
	 * <td align="center">optional</td>
	 * <td>External process identifier. Required only if the operation "ADD
	 * INFO" contains this information.</td>
	 * </tr>
	 * <tr>
	 * <td>{@code stepName (String)}</td>
	 * <td align="center">required</td>
	 * <td>Name of the step.</td>
	 * </tr>
	 * <tr>
	 * <td>{@code stepExternalId (String)}</td>
	 * <td align="center">optional</td>
	 * <td>External step identifier. Required only if it is provided with the
	 * operation "ADD INFO".</td>
	 * </tr>
	 * <tr>
	 * <td>{@code sourceStepName (String)}</td>
	 * <td align="center">optional</td>
	 * <td>Name of the step that has triggered the current step (only if this
	 * info is provided as part of the "ADD INFO").</td>
	 * </tr>
	 * <tr>
	 * <td>{@code sourceStepExternalId (String)}</td>
	 * <td align="center">optional</td>
	 * <td>External step identifier of the step that has triggered the current
	 * step (only if it is provided as part of the operation "ADD INFO").</td>
	 * </tr>
	 * <tr>
	 * <td>{@code processIteration (String)}</td>
	 * <td align="center">optional</td>
	 * <td>Process iteration. Increases when a cyclic operation takes place.</td>
	 * </tr>
	 * <tr>
	 * <td>{@code stepIteration (String)}</td>
	 * <td align="center">optional</td>
	 * <td>Step iteration. Only required for cyclic operations.</td>
	 * </tr>
	 * <tr>
	 * <td>{@code timestamp (String)}</td>
	 * <td align="center">required</td>
	 * <td>Timestamp of the process action. This field is not required for the
	 * operation "ADD BUSINESS DATA".</td>
	 * </tr>
	 * <tr>
	 * <td>{@code businessData (Document List)}</td>
	 * <td align="center">optional</td>
	 * <td>List of business data linked to the step or process.</td>
	 * </tr>
	 * <tr>
	 * <td>{@code businessData.time (String)}</td>
	 * <td align="center">optional</td>
	 * <td>Time of the business data. Default: server log time.</td>
	 * </tr>
	 * <tr>
	 * <td>{@code businessData.eventType (String)}</td>
	 * <td align="center">required</td>
	 * <td>Event type.</td>
	 * </tr>
	 * <tr>
	 * <td>{@code globalBusinessData (String)}</td>
	 * <td align="center">required when operation is ADD BUSINESS DATA</td>
	 * <td>Determines if the information is linked to the step or to the
	 * overall process. The default value is that the information is linked to
	 * the step.</td>
	 * </tr>
	 * <tr>
	 * <td>{@code businessData.attributes (Document List)}</td>
	 * <td align="center">required</td>
	 * <td>List of attributes linked to the business data.</td>
	 * </tr>
	 * <tr>
	 * <td>{@code businessData.attributes.name (String)}</td>
	 * <td align="center">required</td>
	 * <td>Attribute name.</td>
	 * </tr>
	 * <tr>
	 * <td>{@code businessData.attributes.value (String)}</td>
	 * <td align="center">required</td>
	 * <td>Attribute value.</td>
	 * </tr>
	 * <tr>
	 * <td>{@code businessData.edaEventType (String)}</td>
	 * <td align="center">optional</td>
	 * <td>Type of the Digital Event Services business event to be published with
	 * this business data.</td>
	 * </tr>
	 * <tr>
	 * <td>{@code businessData.edaBusinessDataXml (String)}</td>
	 * <td align="center">optional</td>
	 * <td>Business data encoded in XML to be published with this business
	 * data.</td>
	 * </tr>
	 * </table>
	 * <p>
	 * <b>Output Fields</b>
	 * <table border="1" cellspacing="0" width="100%">
	 * <tr>
	 * <td>{@code result (String)}</td>
	 * <td align="center">required</td>
	 * <td>Indicates the success or failure of the operation.</td>
	 * </tr>
	 * </table>
	 * 
	 * @param pipeline
	 *            the input/output pipeline
	 * @throws ServiceException
	 *             if an error occurs
	 */
	public static final void pushStepControlOperation(IData pipeline) throws ServiceException {
		try {
			IDataCursor cursor = pipeline.getCursor();
			try {
				IProcessDataCollector processDataCollector = getProcessDataCollector(cursor);
				IProcessEventEdaPublisher eventEdaPublisher = getProcessEventEdaPublisher(cursor);

				Locale locale = WmOptimize.getLocale();
				String operationAsStr = ServiceHelper.getProperty(cursor, "operation");
				operationAsStr = operationAsStr.toUpperCase(locale);
				byte stepOperation = -1;
				if ("ADD INFO".equals(operationAsStr)) {
					// "ADD INFO" is not a valid enum constant name, so its byte code is set directly
					stepOperation = StepOperation.ADD_INFO.getByteCode();
				} else {
					// For any text other than "ADD INFO", valueOf throws IllegalArgumentException
					// on an unknown name, which is wrapped as a ServiceException below.
					StepOperation operation = StepOperation.valueOf(operationAsStr);
					stepOperation = operation.getByteCode();
				}
				// Same ordinal lookup as for process operations. Both branches above overwrite
				// stepOperation, so the -1 start value never reaches this call.
				StepControlOperationType operationType = StepControlOperationType.getTypeByOrdinalValue(stepOperation);
				StepControlOperation mapiStepOperation = new StepControlOperation(operationType);

				String timestampAsStr = ServiceHelper.getProperty(cursor, "timestamp", null);
				Date timestamp = parseTimestamp(timestampAsStr);
				mapiStepOperation.setTimestamp(timestamp);

				String stepName = ServiceHelper.getProperty(cursor, "stepName");
				mapiStepOperation.setStepName(stepName);

				String stepExternalId = ServiceHelper.getProperty(cursor, "stepExternalId", null);
				if (stepExternalId != null) {
					mapiStepOperation.setStepExternalId(stepExternalId);
				}

				String sourceStepExternalId = ServiceHelper.getProperty(cursor, "sourceStepExternalId", null);
				if (sourceStepExternalId != null) {
					mapiStepOperation.setSourceStepExternalId(sourceStepExternalId);
				}

				String sourceStepName = ServiceHelper.getProperty(cursor, "sourceStepName", null);
				if (sourceStepName != null) {
					mapiStepOperation.setSourceStepName(sourceStepName);
				}

				String stepIterationAsStr = ServiceHelper.getProperty(cursor, "stepIteration", null);
				if (stepIterationAsStr != null) {
					int stepIteration = Integer.parseInt(stepIterationAsStr);
					mapiStepOperation.setStepIteration(stepIteration);
				}

				ProcessInstanceId parentProcessInstanceId = extractParentProcessInstanceId(cursor);
				if (parentProcessInstanceId != null) {
					mapiStepOperation.setParentProcessInstanceId(parentProcessInstanceId);
				}

				ProcessInstanceId processInstanceId = extractProcessInstanceId(cursor);
				mapiStepOperation.setProcessInstanceId(processInstanceId);

				String processName = ServiceHelper.getProperty(cursor, "processName");
				mapiStepOperation.setProcessName(processName);

				String parentProcessName = ServiceHelper.getProperty(cursor, "parentProcessName", null);
				if (parentProcessName != null) {
					mapiStepOperation.setParentProcessName(parentProcessName);
				}

				String processExternalId = ServiceHelper.getProperty(cursor, "processExternalId", null);
				if (processExternalId != null) {
					mapiStepOperation.setProcessExternalId(processExternalId);
				}

				String processIterationAsStr = ServiceHelper.getProperty(cursor, "processIteration", null);
				if (processIterationAsStr != null) {
					int processIteration = Integer.parseInt(processIterationAsStr);
					mapiStepOperation.setProcessIteration(processIteration);
				}

				String globalBusinessDataAsStr = ServiceHelper.getProperty(cursor, "globalBusinessData", null);
				if (globalBusinessDataAsStr != null) {
					// Only "true" in any case gives true. Any other present value, such as "yes",
					// calls the setter with false rather than skipping it.
					boolean globalBusinessData = Boolean.parseBoolean(globalBusinessDataAsStr);
					mapiStepOperation.setGlobalBusinessData(globalBusinessData);
				}

				Event[] events = extractBusinessData(cursor);
				for (Event event : events) {
					mapiStepOperation.addBusinessData(event);
				}

				// Same order as for process operations. Push comes first, then publish, so a
				// publish failure leaves the step already pushed and no "success" result.
				processDataCollector.pushStepControlOperation(mapiStepOperation);

				eventEdaPublisher.publishProcessStepInstanceChange(mapiStepOperation);

				IDataUtil.put(cursor, "result", "success");
			} finally {
				cursor.destroy();
			}
		} catch (InvalidProcessEvent e) {
			WmOptimize.getLogger().logError("Error while pushing step control operation.", e);
			throw new ServiceException(e);
		} catch (RuntimeException e) {
			WmOptimize.getLogger().logError("Error while adding dimensions.", e);
			throw new ServiceException(e);
		}
	}

	/**
	 * <b>Description</b> <br>
	 * Pushes an execution error to Optimize.
	 * <p>
	 * <b>Input Fields</b>
	 * <table border="1" cellspacing="0" width="100%">
	 * <tr>
	 * <td>{@code processInstanceId (Document)}</td>
	 * <td align="center">required</td>
	 * <td>Process instance identifier of the process.</td>
	 * </tr>
	 * <tr>
	 * <td>{@code processInstanceId.stringId (String)}</td>
	 * <td align="center">optional</td>
	 * <td>Process instance identifier in string format. Either this field or the
	 * {@code processInstanceId.key/value} fields must be provided.</td>
	 * </tr>
	 * <tr>
	 * <td>{@code processInstanceId.keyValue (Document List)}</td>
	 * <td align="center">optional</td>
	 * <td>List of key value pairs that define the process instance identifier.
	 * Either this field or the {@code processInstanceId.stringId} must be
	 * provided.</td>
	 * </tr>
	 * <tr>
	 * <td>{@code processInstanceId.keyValue.name (String)}</td>
	 * <td align="center">required</td>
	 * <td>Process key representing the instance identifier.</td>
	 * </tr>
	 * <tr>
	 * <td>{@code processInstanceId.keyValue.value (String)}</td>
	 * <td align="center">required</td>
	 * <td>Process value representing the instance identifier.</td>
	 * </tr>
	 * <tr>
	 * <td>{@code processName (String)}</td>
	 * <td align="center">required</td>
	 * <td>Name of the process.</td>
	 * </tr>
	 * <tr>
	 * <td>{@code stepName (String)}</td>
	 * <td align="center">optional</td>
	 * <td>Name of the step (required only for step errors).</td>
	 * </tr>
	 * <tr>
	 * <td>{@code processIteration (String)}</td>
	 * <td align="center">optional/required</td>
	 * <td>Process iteration (required only for step errors if step iteration is
	 * provided).</td>
	 * </tr>
	 * <tr>
	 * <td>{@code timestamp (String)}</td>
	 * <td align="center">optional</td>
	 * <td>Timestamp of the execution error. Default: server log time.</td>
	 * </tr>
	 * <tr>
	 * <td>{@code type (String)}</td>
	 * <td align="center">required</td>
	 * <td>Type of the execution error.</td>
	 * </tr>
	 * <tr>
	 * <td>{@code message (String)}</td>
	 * <td align="center">optional</td>
	 * <td>Short description of the execution error.</td>
	 * </tr>
	 * <tr>
	 * <td>{@code messageDetail (String)}</td>
	 * <td align="center">optional</td>
	 * <td>Detailed description of the execution error.</td>
	 * </tr>
	 * </table>
	 * <p>
	 * <b>Output Fields</b>
	 * <table border="1" cellspacing="0" width="100%">
	 * <tr>
	 * <td>{@code result (String)}</td>
	 * <td align="center">required</td>
	 * <td>Indicates the success or failure of the operation.</td>
	 * </tr>
	 * </table>
	 * 
	 * @param pipeline
	 *            the input/output pipeline
	 * @throws ServiceException
	 *             if an error occurs
	 */
	public static final void pushExecutionError(IData pipeline) throws ServiceException {
		try {
			IDataCursor cursor = pipeline.getCursor();
			try {
				IProcessDataCollector currentProcessCollector = getProcessDataCollector(cursor);
				IProcessEventEdaPublisher eventEdaPublisher = getProcessEventEdaPublisher(cursor);

				ExecutionError mapiExecutionError = new ExecutionError();

				String timestampAsStr = ServiceHelper.getProperty(cursor, "timestamp", null);
				Date timestamp = parseTimestamp(timestampAsStr);
				mapiExecutionError.setTimestamp(timestamp);

				ProcessInstanceId processInstanceId = extractProcessInstanceId(cursor);
				mapiExecutionError.setProcessInstanceId(processInstanceId);

				String processName = ServiceHelper.getProperty(cursor, "processName");
				mapiExecutionError.setProcessName(processName);

				String stepName = ServiceHelper.getProperty(cursor, "stepName", null);
				if (stepName != null) {
					mapiExecutionError.setStepName(stepName);
				}

				String processIterationAsStr = ServiceHelper.getProperty(cursor, "processIteration", null);
				if (processIterationAsStr != null) {
					// Unlike the int iterations in the push operations, this one is parsed as a
					// short. Values from -32768 to 32767 pass, and "40000" throws
					// NumberFormatException, which is wrapped as a ServiceException.
					short processIteration = Short.parseShort(processIterationAsStr);
					mapiExecutionError.setProcessIteration(processIteration);
				}

				String type = ServiceHelper.getProperty(cursor, "type");
				mapiExecutionError.setType(type);

				String message = ServiceHelper.getProperty(cursor, "message", null);
				mapiExecutionError.setMessage(message);

				String messageDetails = ServiceHelper.getProperty(cursor, "messageDetail", null);
				mapiExecutionError.setMessageDetail(messageDetails);

				// Same push-then-publish order. A publish failure leaves the error already pushed
				// and result unset.
				currentProcessCollector.pushExecutionError(mapiExecutionError);

				eventEdaPublisher.publishProcessError(mapiExecutionError);

				IDataUtil.put(cursor, "result", "success");
			} finally {
				cursor.destroy();
			}
		} catch (InvalidProcessEvent e) {
			WmOptimize.getLogger().logError(
					"Error while pushing execution error.", e);
			throw new ServiceException(e);
		} catch (RuntimeException e) {
			WmOptimize.getLogger().logError("Error while adding dimensions.", e);
			throw new ServiceException(e);
		}
	}

	/**
	 * <b>Description</b> <br>
	 * Creates a new connection that is associated to a unique url.
	 * <p>
	 * <b>Input Fields</b>
	 * <table border="1" cellspacing="0" width="100%">
	 * <tr>
	 * <td>{@code brokerURL (String)}</td>
	 * <td align="center">required</td>
	 * <td>JMS provider url used for communication and event publication.</td>
	 * </tr>
	 * <tr>
	 * <td>{@code eventEnable (String)}</td>
	 * <td align="center">optional</td>
	 * <td>Allows to enable or disable event publication:
	 * <ul>
	 * <li>{@code true}: Event publication is enabled</li>
	 * <li>{@code false}: Event publication is disabled</li>
	 * </ul>
	 * <b>Default</b>: true.</td>
	 * </tr>
	 * <tr>
	 * <td>{@code useSSL (String)}</td>
	 * <td align="center">optional</td>
	 * <td>Allows to use secure connection between Broker and Optimize. Possible
	 * value:
	 * <ul>
	 * <li>{@code true}: secure connection used</li>
	 * <li>{@code false}: secure connection not used</li>
	 * </ul>
	 * <b>Default</b>: false.</td>
	 * </tr>
	 * <tr>
	 * <td>{@code useEncryption (String)}</td>
	 * <td align="center">required if {@code useSSL} is set TRUE</td>
	 * <td>Allows to use encryption for secure connection between Broker and
	 * Optimize. Possible value:
	 * <ul>
	 * <li>{@code true}: encryption is used for secure connection</li>
	 * <li>{@code false}: no encryption used for secure connection</li>
	 * </ul>
	 * <b>Default</b>: true.</td>
	 * </tr>
	 * <tr>
	 * <td>{@code keyStoreFile (String)}</td>
	 * <td align="center">required if {@code useSSL} is set TRUE</td>
	 * <td>Location of the keystore file.</td>
	 * </tr>
	 * <tr>
	 * <td>{@code trustStoreFile (String)}</td>
	 * <td align="center">required if {@code useSSL} is set TRUE</td>
	 * <td>Location of the truststore file.</td>
	 * </tr>
	 * <tr>
	 * <td>{@code password (String)}</td>
	 * <td align="center">required if {@code useSSL} is set TRUE</td>
	 * <td>Password of the keystore file.</td>
	 * </tr>
	 * </table>
	 * <p>
	 * <b>Output Fields</b>
	 * <table border="1" cellspacing="0" width="100%">
	 * <tr>
	 * <td>{@code result (String)}</td>
	 * <td align="center">required</td>
	 * <td>Indicates the success or failure of the creation operation.</td>
	 * </tr>
	 * <tr>
	 * <td>{@code message (String)}</td>
	 * <td align="center">optional</td>
	 * <td>Indicates the reason why the creation failed.</td>
	 * </tr>
	 * </table>
	 * 
	 * @param pipeline
	 *            the input/output pipeline
	 * @throws ServiceException
	 *             if an error occurs
	 */
	public static final void createNewConnection(IData pipeline) throws ServiceException {
		try {
			IDataCursor cursor = pipeline.getCursor();
			try {
				// The whole check-then-create sequence holds the MAPI_MAP lock, so two concurrent
				// calls for the same URL cannot both build a Mapi. destroyConnection and
				// clearMapiResources take the same lock before removing entries.
				synchronized (MAPI_MAP) {
					// Connections are keyed by broker URL alone. A second call with the same URL
					// but different SSL settings returns here and keeps the first connection. The
					// result field then reads "Connection already exists." rather than "success".
					if (connectionExists(cursor)) {
						return;
					}

					String brokerUrl = ServiceHelper.getProperty(cursor, PROP_JMS_SERVER_URL);
					// eventEnable defaults to the string "true" and is passed on unparsed, both
					// into env and to the publisher created below.
					String eventEnable = ServiceHelper.getProperty(cursor, PROP_EVENT_ENABLE, Boolean.TRUE.toString());

					// The keys written into env are read back by name in validateJmsUrl and
					// validateBrokerUrl, so the strings must stay identical in all three places.
					Properties env = new Properties();
					env.setProperty("mapi.jms.provider.url", brokerUrl);
					env.setProperty("sag.opt.mapi.eda.enable.flag", eventEnable);

					// Boolean.parseBoolean accepts only "true" in any letter case; "yes" or "1"
					// mean no SSL. The normalized "true" or "false" stored in env is what
					// validateJmsUrl later compares with equals("true").
					String useSSLProperty = ServiceHelper.getProperty(cursor, PROP_USE_SSL, Boolean.FALSE.toString());
					boolean useSSL = Boolean.parseBoolean(useSSLProperty);
					env.setProperty("javax.net.ssl.enabled", String.valueOf(useSSL));

					if (useSSL) {
						// With SSL on, the encryption flag, both store paths and the password are
						// all read without a default.
						String useEncryption = ServiceHelper.getProperty(cursor, PROP_USE_ENCRYPTION);
						String keyStoreFile = ServiceHelper.getProperty(cursor, PROP_KEY_STORE_FILE);
						// The keystore type is picked from the file name: a path containing ".jks"
						// anywhere is read as JKS, and anything else as PKCS12. For example,
						// "client.jks" gives JKS and "client.p12" gives PKCS12. "client.jks.old"
						// also gives JKS, because the test is contains, not endsWith.
						String keyStoreType = (keyStoreFile.contains(".jks")) ? TRUST_STORE_TYPE_VALUE : KEY_STORE_TYPE_VALUE;
						String trustStoreFile = ServiceHelper.getProperty(cursor, PROP_TRUST_STORE_FILE);
						String password = ServiceHelper.getProperty(cursor, PROP_PASSWORD);

						env.setProperty("javax.net.ssl.encryption", useEncryption);
						env.setProperty("javax.net.ssl.keyStore", keyStoreFile);
						env.setProperty("javax.net.ssl.keyStoreType", keyStoreType);
						env.setProperty("javax.net.ssl.trustStore", trustStoreFile);
						env.setProperty("javax.net.ssl.trustStoreType", TRUST_STORE_TYPE_VALUE);

						// The password is stored under the broker URL as its handle before it is
						// read back below. getPassword throws when the handle is absent, so this
						// store has to come first. A false return ends the call with result
						// "failure", and no connection is registered.
						if (!updatePassword(brokerUrl, password)) {
							String errorMessage = "Password could not be updated.";
							IDataUtil.put(cursor, "message", errorMessage);
							IDataUtil.put(cursor, "result", "failure");
							return;
						}

						// Reads back the value just stored under the broker URL handle. What goes
						// into env is what the password manager returns, not the raw pipeline
						// field. validateBrokerUrl later takes it from env under
						// "javax.net.ssl.keyStorePassword".
						String encryptedPassword = getPassword(brokerUrl);
						env.setProperty("javax.net.ssl.keyStorePassword", encryptedPassword);

					}

					// Validation runs only after all SSL properties are in env, because
					// validateBrokerUrl reads the keystore, truststore, their types and the
					// password back from it. A non-null message ends the call with result
					// "failure" before any Mapi is created.
					String errorMessage = validateJmsUrl(env);
					if (errorMessage != null) {
						IDataUtil.put(cursor, "message", errorMessage);
						IDataUtil.put(cursor, "result", "failure");
						return;
					}

					if (WmOptimize.getLogger().isLoggable(Logger.TRACE)) {
						String msg = "Creating new connection for URL: "
								+ brokerUrl;
						WmOptimize.getLogger().logTrace(msg, null);
					}

					// The four maps share the broker URL as key and are filled together here.
					// destroyConnection and clearMapiResources remove from all four, so any
					// further per-connection map needs the same handling in both places. Both
					// collectors come from this one Mapi instance.
					Mapi mapi = new Mapi(env);
					MAPI_MAP.put(brokerUrl, mapi);
					MONITOR_COLLECTORS.put(brokerUrl, MAPI_MAP.get(brokerUrl)
							.getMonitorDC());
					PROCESS_COLLECTORS
							.put(brokerUrl, MAPI_MAP.get(brokerUrl)
									.getProcessDC());
					PROCESS_EDA_PUBLISHERS.put(brokerUrl,
							new ProcessEventEdaPublisher(eventEnable));

					IDataUtil.put(cursor, "result", "success");
				}
			} finally {
				cursor.destroy();
			}
		} catch (RuntimeException e) {
			WmOptimize.getLogger().logError("Error while creating connection.",
					e);
			throw new ServiceException(e);
		}
	}

	private static String validateJmsUrl(Properties env) {
		String errorMessage = null;
		String jmsUrl = env.getProperty("mapi.jms.provider.url");

		try {
			// A failed syntax check skips the broker test, and its message is returned.
			if (!new JmsUrlValidator().check(jmsUrl)) {
				errorMessage = "Improperly formed JMS URL: " + jmsUrl;
				WmOptimize.getLogger().logTrace(errorMessage, null);
			} else {
				// Only URLs starting with "broker" get the live broker check; other URLs rest on
				// the syntax check alone.
				if (jmsUrl.startsWith("broker")) {
					// "javax.net.ssl.enabled" is always set by createNewConnection before this
					// method runs, so equals has a value to compare.
					if (env.getProperty("javax.net.ssl.enabled").equals("true")) {
						errorMessage = validateBrokerUrl(jmsUrl, env);
					} else {
						errorMessage = validateBrokerUrl(jmsUrl, null);
					}
				}
			}
		} catch (RuntimeException re) {
			if (WmOptimize.getLogger().isLoggable(Logger.TRACE)) {
				errorMessage = "Could not validate JMS URL: " + jmsUrl;
				WmOptimize.getLogger().logTrace(errorMessage, re);
			}
		}

		return errorMessage;
	}

	private static boolean connectionExists(IDataCursor cursor)
			throws ServiceException {
		boolean result = false;

		String brokerUrl = ServiceHelper.getProperty(cursor,
				PROP_JMS_SERVER_URL);

		// Check if a connection already exists
		if (MAPI_MAP.containsKey(brokerUrl)) {
			// The caller's result field gets this text instead of "success", and
			// createNewConnection returns without writing anything else.
			IDataUtil.put(cursor, "result", "Connection already exists.");

			if (WmOptimize.getLogger().isLoggable(Logger.TRACE)) {
				String msg = "Connection already exists for URL and other SSL configuration properties: "
						+ brokerUrl;
				WmOptimize.getLogger().logTrace(msg, null);
			}

			result = true;
		}

		return result;
	}

	/**
	 * <b>Description</b> <br>
	 * Destroys a Mapi instance that is associated to a unique url.
	 * <p>
	 * <b>Input Fields</b>
	 * <table border="1" cellspacing="0" width="100%">
	 * <tr>
	 * <td>{@code brokerURL (String)}</td>
	 * <td align="center">required</td>
	 * <td>JMS provider URL used for communication and event publication.</td>
	 * </tr>
	 * </table>
	 * <p>
	 * <b>Output Fields</b>
	 * <table border="1" cellspacing="0" width="100%">
	 * <tr>
	 * <td>{@code result (String)}</td>
	 * <td align="center">required</td>
	 * <td>Indicates the success or failure of the destroy operation.</td>
	 * </tr>
	 * </table>
	 * 
	 * @param pipeline
	 *            the input/output pipeline
	 * @throws ServiceException
	 *             if an error occurs
	 */
	public static final void destroyConnection(IData pipeline) throws ServiceException {
		try {
			IDataCursor cursor = pipeline.getCursor();
			try {
				String brokerUrl = ServiceHelper.getProperty(cursor,
						PROP_JMS_SERVER_URL);

				synchronized (MAPI_MAP) {
					if (MAPI_MAP.containsKey(brokerUrl)) {
						if (WmOptimize.getLogger().isLoggable(Logger.TRACE)) {
							String msg = "Destroyoing connection for URL: "
									+ brokerUrl;
							WmOptimize.getLogger().logTrace(msg, null);
						}

						// The Mapi is stopped before its entries are removed. Removing the URL
						// from all four maps keeps them keyed alike.
						MAPI_MAP.get(brokerUrl).stop(true);
						MAPI_MAP.remove(brokerUrl);
						MONITOR_COLLECTORS.remove(brokerUrl);
						PROCESS_COLLECTORS.remove(brokerUrl);
						PROCESS_EDA_PUBLISHERS.remove(brokerUrl);

						IDataUtil.put(cursor, "result", "success");
					} else {
						// An unknown URL is reported as result "failure" with a message, not as an
						// exception.
						IDataUtil.put(cursor, "result", "failure");
						IDataUtil
								.put(cursor,
										"message",
										"No connection has been associated with the current broker URL.");
					}
				}
			} finally {
				cursor.destroy();
			}
		} catch (RuntimeException e) {
			WmOptimize.getLogger().logError(
					"Error while destroying connection.", e);
			throw new ServiceException(e);
		}
	}

	/**
	 * Fetched once and cached. clearMapiResources sets it back to null, so the next call fetches
	 * it again. Both methods are static synchronized and share the class lock.
	 */
	private synchronized static PasswordManager getPasswordManager() {
		if (passwordManager == null) {
			passwordManager = OutboundPasswordStore.getSCPasswordManager();
		}
		return passwordManager;
	}

	/**
	 * The handle is the broker URL used in createNewConnection. A missing entry throws
	 * RuntimeException instead of returning null, and callers wrap that as a ServiceException.
	 */
	private static String getPassword(String handle) {
		PasswordManager passwordManager = getPasswordManager();
		WmSecureString secureString = passwordManager.retrievePassword(handle);

		if (secureString == null) {
			String msg = "The password manager does not contain a password for handle ["
					+ handle + "].";
			throw new RuntimeException(msg);
		}

		return secureString.toString();
	}

	/**
	 * Returns whatever storePassword reports; createNewConnection treats false as failure.
	 */
	private static boolean updatePassword(String handle, String password) {
		boolean result = getPasswordManager().storePassword(handle,
				new WmSecureString(password));
		return result;
	}

	/**
	 * Clears the Mapi resources that were stored for all connection parameters.
	 * <p>
	 * To do that, every stored Mapi instance is stopped and the password
	 * manager reference is reset.
	 */
	public static synchronized void clearMapiResources() {
		synchronized (MAPI_MAP) {
			// Every stored Mapi is stopped before the maps are cleared. All of this runs under the
			// MAPI_MAP lock, so no connection is created or destroyed in between.
			Set<Map.Entry<String, Mapi>> entries = MAPI_MAP.entrySet();
			for (Map.Entry<String, Mapi> entry : entries) {
				if (WmOptimize.getLogger().isLoggable(Logger.TRACE)) {
					String msg = "Stopping connection for [" + entry.getKey()
							+ "].";
					WmOptimize.getLogger().logTrace(msg, null);
				}
				entry.getValue().stop(true);
			}

			MAPI_MAP.clear();
			MONITOR_COLLECTORS.clear();
			PROCESS_COLLECTORS.clear();
			PROCESS_EDA_PUBLISHERS.clear();
		}

		// Reset after the MAPI_MAP block; the next password access fetches the manager again.
		passwordManager = null;
	}

	/**
	 * Gets the broker URL of the connection given in the pipeline or, if none
	 * is given, the one from the configuration.
	 * 
	 * @param cursor
	 *            the cursor associated with the current pipeline
	 * @return the broker URL
	 * @throws ServiceException
	 *             if the connection is not defined and could not be loaded from
	 *             the configuration
	 */
	private static String getBrokerUrl(IDataCursor cursor) throws ServiceException {
		// A "connection" field in the pipeline takes precedence over the configured JMS server
		// URL. With neither, the call fails with a ServiceException.
		String brokerUrl = ServiceHelper.getProperty(cursor, "connection", null);

		if (brokerUrl == null) {
			Configuration conf = WmOptimize.getConfiguration();
			brokerUrl = conf.getProperty(ConfigurationKey.JMS_SERVER_URL);

			if (brokerUrl == null) {
				throw new ServiceException("Broker URL is required.");
			}
		}

		if (WmOptimize.getLogger().isLoggable(Logger.TRACE)) {
			WmOptimize.getLogger().logTrace("Using connection: " + brokerUrl,
					null);
		}

		return brokerUrl;
	}

	/**
	 * Gets the monitor data collector associated to the connection specified by
	 * the cursor.
	 * 
	 * @param cursor
	 *            the cursor associated with the current pipeline
	 * @return monitor data collector
	 * @throws ServiceException
	 *             if no monitor data collector is associated with the broker
	 *             URL
	 */
	private static IMonitorDataCollector getMonitorDataCollector(IDataCursor cursor) throws ServiceException {
		String brokerUrl = getBrokerUrl(cursor);
		IMonitorDataCollector monitorCollector = MONITOR_COLLECTORS.get(brokerUrl);

		if (monitorCollector == null) {
			// Only the configured default URL can be created on demand. createFallbackConnection
			// does nothing for other URLs and swallows its own failures, so the second lookup
			// decides, and a null result throws below.
			createFallbackConnection(brokerUrl);
			monitorCollector = MONITOR_COLLECTORS.get(brokerUrl);
		}

		if (monitorCollector == null) {
			String msg = "No monitor collector has been associated with the following connection URL: "
					+ brokerUrl;
			throw new ServiceException(msg);
		}

		return monitorCollector;
	}

	/**
	 * <p>
	 * Gets the process data collector that can be used to send process events
	 * to Optimize.
	 * </p>
	 * <p>
	 * If no collector is associated to the specified connection and the
	 * specified connection matches the Optimize broker, another broker
	 * connection will be created.
	 * </p>
	 * 
	 * @param cursor
	 *            the cursor associated with the current pipeline
	 * @return proces data collector
	 * @throws ServiceException
	 *             if no process data collector is associated with the broker
	 *             URL
	 */
	private static IProcessDataCollector getProcessDataCollector(IDataCursor cursor) throws ServiceException {
		String brokerUrl = getBrokerUrl(cursor);
		IProcessDataCollector processCollector = PROCESS_COLLECTORS.get(brokerUrl);

		if (processCollector == null) {
			// Same on-demand fallback as for the monitor collector.
			createFallbackConnection(brokerUrl);
			processCollector = PROCESS_COLLECTORS.get(brokerUrl);
		}

		if (processCollector == null) {
			String msg = "No process collector has been associated with the following connection URL: "
					+ brokerUrl;
			throw new ServiceException(msg);
		}

		return processCollector;
	}

	/**
	 * Gets the process Eda Publisher that can be used to send process events.
	 * 
	 * @param cursor
	 *            the cursor associated with the current pipeline
	 * @return process event EDA publisher
	 * @throws ServiceException
	 *             if no publisher is associated with the broker URL
	 */
	private static IProcessEventEdaPublisher getProcessEventEdaPublisher(IDataCursor cursor) throws ServiceException {
		String brokerUrl = getBrokerUrl(cursor);
		IProcessEventEdaPublisher eventEdaPublisher = PROCESS_EDA_PUBLISHERS.get(brokerUrl);

		if (eventEdaPublisher == null) {
			// Same on-demand fallback. The publisher map is filled in the same step as the
			// collector maps.
			createFallbackConnection(brokerUrl);
			eventEdaPublisher = PROCESS_EDA_PUBLISHERS.get(brokerUrl);
		}

		if (eventEdaPublisher == null) {
			String msg = "No process collector has been associated with the following connection URL: " + brokerUrl;
			throw new ServiceException(msg);
		}

		return eventEdaPublisher;
	}

	/**
	 * Gets the supported date formats for parsing time stamps.
	 * 
	 * @return date formats in the order in which they should be applied to parse
	 *         time stamps
	 */
	private static SimpleDateFormat[] getSupportedDateFormats() {
		// New SimpleDateFormat instances are built on every call, since the class keeps mutable
		// state and is not thread-safe. This avoids sharing instances across concurrent service
		// calls, and the current configuration and locale are read each time.
		Configuration conf = WmOptimize.getConfiguration();
		Locale locale = WmOptimize.getLocale();
		
		// Create a date format with the UTC ("GMT") time zone indicated
		// with the time stamp
		SimpleDateFormat gmtTimeZoneFormat = new SimpleDateFormat(FORMAT_UTC_TIME_ZONE, locale);
		String utcTimeHandling = conf.getProperty(ConfigurationKey.ISO_UTC_TIME_HANDLING, Boolean.FALSE.toString());
		// Only a configured "true" (any case) makes the literal-Z pattern read the time as UTC.
		// Otherwise the trailing Z is matched as plain text and the fields are taken in the JVM
		// default time zone. For example, "...T10:00:00.000Z" then means 10:00 local time.
		if (Boolean.TRUE.toString().equalsIgnoreCase(utcTimeHandling)) {
			gmtTimeZoneFormat.setTimeZone(TimeZone.getTimeZone(TIME_ZONE_UTC));
		}
		// Order matters. SimpleDateFormat.parse reads from the start and ignores trailing text, so
		// the zone-less patterns would also accept strings ending in "Z" or "+0100" and drop the
		// zone. The two zone-bearing patterns therefore come first, with the literal-'Z' pattern
		// ahead of the numeric-offset one.
		SimpleDateFormat[] formats = { gmtTimeZoneFormat,
				new SimpleDateFormat(FORMAT_SPECIFIED_TIME_ZONE, locale),
				new SimpleDateFormat(FORMAT_TIME_SEPARATED, locale),
				new SimpleDateFormat(FORMAT_SHORT, locale), };
		return formats;
	}

	/**
	 * Parses the timestamp using various date formats.
	 * 
	 * @param timestamp
	 *            a timestamp in a String format
	 * @return a Date instance of the timestamp
	 * @throws ServiceException
	 *             if the timestamp could not be parsed
	 */
	private static Date parseTimestamp(String timestamp) throws ServiceException {
		Date eventDate = null;

		if (timestamp != null) {
			SimpleDateFormat[] dateFormats = getSupportedDateFormats();

			boolean parsed = false;
			// The first pattern that parses wins. The formats are lenient by default, so an
			// out-of-range field such as month 13 rolls over into the following year instead of
			// failing.
			for (SimpleDateFormat dateFormat : dateFormats) {
				try {
					eventDate = dateFormat.parse(timestamp);

					if (WmOptimize.getLogger().isLoggable(Logger.TRACE)) {
						WmOptimize.getLogger().logTrace("Timestamp: " + eventDate, null);
					}

					parsed = true;
					break;
				} catch (ParseException e) {
					if (WmOptimize.getLogger().isLoggable(Logger.TRACE)) {
						String msg = "Could not parse time stamp [" + timestamp + "] " + "using the following date format: " + dateFormat.toPattern();
						WmOptimize.getLogger().logTrace(msg, e);
					}
				}
			}

			// Reached only when every pattern threw ParseException. The error lists all patterns
			// in trial order, separated by ", ".
			if (!parsed) {
				StringBuilder buffer = new StringBuilder();
				buffer.append("Timestamp [").append(timestamp).append("] could not be parsed with any of the supported date formats: ");
				for (int index = 0; index < dateFormats.length; index++) {
					buffer.append(dateFormats[index].toPattern());
					if (index != dateFormats.length - 1) {
						buffer.append(", ");
					}
				}
				WmOptimize.getLogger().logError(buffer.toString(), null);
				throw new ServiceException(buffer.toString());
			}
		} else {
			// no timestamp was defined, use the current date
			eventDate = new Date();
		}

		return eventDate;
	}

	/**
	 * Gets a map from the current pipeline using the cursor of this pipeline.
	 * 
	 * @param cursor
	 *            the cursor of the pipeline
	 * @param mapKey
	 *            key of the key value pairs list
	 * @param keyProperty
	 *            key of the key property
	 * @param valueProperty
	 *            key of the value property
	 * @return the map from the current pipeline which can be empty if no values
	 *         are set to the specified key
	 * @throws ServiceException
	 *             if the key or the value are not defined
	 */
	private static Map<String, String> extractMap(IDataCursor cursor, String mapKey, String keyProperty, String valueProperty) throws ServiceException {
		Map<String, String> result = new HashMap<String, String>();

		IData[] keyValuePairs = ServiceHelper
				.getProperty(cursor, mapKey);
		IDataCursor keyValuePairCursor = null;
		String key = null;
		String value = null;

		// An empty list gives an empty map.
		for (IData keyValuePair : keyValuePairs) {
			keyValuePairCursor = keyValuePair.getCursor();

			try {
				key = IDataUtil.getString(keyValuePairCursor, keyProperty);
				value = IDataUtil.getString(keyValuePairCursor, valueProperty);

				if (WmOptimize.getLogger().isLoggable(Logger.TRACE)) {
					String msg = "Map [" + mapKey + "], pair: [" + key + " , "
							+ value + "].";
					WmOptimize.getLogger().logTrace(msg, null);
				}

				// A later pair with the same key replaces the earlier one, and the order of pairs
				// is not kept.
				result.put(key, value);
			} finally {
				keyValuePairCursor.destroy();
			}
		}

		return result;
	}

	/**
	 * Gets an event from the current pipeline using the cursor of this
	 * pipeline.
	 * 
	 * @param cursor
	 *            the cursor of the pipeline
	 * @return the event that was defined in the pipeline
	 * @throws ServiceException
	 *             if the event cannot be extracted from the pipeline
	 */
	private static Event extractEvent(IDataCursor cursor) throws ServiceException {
		Event mapiEvent = new Event();

		String eventType = ServiceHelper.getProperty(cursor,"eventType");
		mapiEvent.setEventType(eventType);

		Map<String, String> eventMap = extractMap(cursor, "eventMap", "key", "value");
		mapiEvent.setAttributes(eventMap);

		String timestampAsStr = ServiceHelper.getProperty(cursor, "timestamp", null);
		Date timestamp = parseTimestamp(timestampAsStr);
		// Stored as milliseconds since the epoch. A missing timestamp means the current server
		// time.
		long time = timestamp.getTime();
		mapiEvent.setTime(time);

		return mapiEvent;
	}

	/**
	 * Gets a dimension from the current pipeline using the cursor of this
	 * pipeline.
	 * 
	 * @param cursor
	 *            the cursor of the pipeline
	 * @return a dimension from the current pipeline
	 * @throws ServiceException
	 *             if the dimension cannot be extracted from the pipeline
	 */
	private static Dimension extractDimension(IDataCursor cursor) throws ServiceException {
		String dimensionName = ServiceHelper.getProperty(cursor, "dimensionName");
		Map<String, String> dimensionMap = extractMap(cursor, "dimensionMap", "key", "value");

		return new Dimension(dimensionName, dimensionMap);
	}

	/**
	 * Extracts the parent process instance identifier from the current
	 * pipeline.
	 * 
	 * @param cursor
	 *            pipeline cursor
	 * @return parent process instance id or <code>null</code> if the parent
	 *         process id is not set
	 * @throws ServiceException
	 *             if general parent process id extraction problems occur
	 */
	private static ProcessInstanceId extractParentProcessInstanceId(IDataCursor cursor) throws ServiceException {
		IData processInstanceId = ServiceHelper.getProperty(cursor, "parentProcessInstanceId", null);
		if (processInstanceId == null) {
			return null;
		}

		IDataCursor processInstanceIdCursor = processInstanceId.getCursor();
		try {
			String id = ServiceHelper.getProperty(processInstanceIdCursor, "stringId", null);
			if (id == null) {
				// stringId wins over keyValue when both are given. With neither, the parent ID
				// counts as absent and null is returned. The finally block still destroys the
				// cursor on that early return.
				IData[] keyValuePairs = ServiceHelper.getProperty(processInstanceIdCursor, "keyValue", null);
				if (keyValuePairs == null) {
					return null;
				}
				id = extractId(keyValuePairs);
			}

			ProcessInstanceId mapiProcessInstanceId = new ProcessInstanceId(id);

			if (WmOptimize.getLogger().isLoggable(Logger.TRACE)) {
				String msg = "Process instance ID: " + mapiProcessInstanceId.toString();
				WmOptimize.getLogger().logTrace(msg, null);
			}

			return mapiProcessInstanceId;
		} finally {
			processInstanceIdCursor.destroy();
		}
	}

	/**
	 * Extracts the process instance identifier from the current pipeline.
	 * 
	 * @param cursor
	 *            the cursor of the current pipeline
	 * @return the process instance ID extracted from the pipeline
	 * @throws ServiceException
	 *             if no process instance id is set
	 */
	private static ProcessInstanceId extractProcessInstanceId(IDataCursor cursor) throws ServiceException {
		IData processInstanceId = ServiceHelper.getProperty(cursor, "processInstanceId");

		IDataCursor processInstanceIdCursor = processInstanceId.getCursor();
		try {
			// Same precedence as for the parent ID, but keyValue is fetched here without a
			// default, because a process instance ID is required.
			String id = ServiceHelper.getProperty(processInstanceIdCursor, "stringId", null);
			if (id == null) {
				IData[] keyValuePairs = ServiceHelper.getProperty(processInstanceIdCursor, "keyValue");
				id = extractId(keyValuePairs);
			}

			ProcessInstanceId mapiProcessInstanceId = new ProcessInstanceId(id);

			if (WmOptimize.getLogger().isLoggable(Logger.TRACE)) {
				String msg = "Process instance ID: " + mapiProcessInstanceId.toString();
				WmOptimize.getLogger().logTrace(msg, null);
			}

			return mapiProcessInstanceId;
		} finally {
			processInstanceIdCursor.destroy();
		}
	}

	/**
	 * Extracts the ID from the key value pairs.
	 * 
	 * @param keyValuePairs
	 *            key value pairs to extract the ID from
	 * @return an ID that was generated using the provided key value pairs
	 * @throws ServiceException
	 *             if the key values could not be extracted
	 */
	private static String extractId(IData[] keyValuePairs) throws ServiceException {
		IDataCursor keyValueCursor = null;
		String name = null;
		String value = null;
		int index = 0;
		int length = keyValuePairs.length;

		StringBuilder builder = new StringBuilder();

		for (IData keyValuePair : keyValuePairs) {
			keyValueCursor = keyValuePair.getCursor();

			try {
				name = IDataUtil.getString(keyValueCursor, "name");
				value = IDataUtil.getString(keyValueCursor, "value");

				// Worked example: pairs (orderId, 42) and (region, EU) become
				// "orderId=42&region=EU". Order is kept as given, so the same pairs in another
				// order give a different ID. Names or values containing '=' or '&' are appended
				// unescaped.
				builder.append(name);
				builder.append('=');
				builder.append(value);
				// The '&' is added only between pairs, never after the last one.
				if (++index < length) {
					builder.append('&');
				}

				if (WmOptimize.getLogger().isLoggable(Logger.TRACE)) {
					String msg = "Pair: [" + name + ", " + value + "].";
					WmOptimize.getLogger().logTrace(msg, null);
				}
			} finally {
				keyValueCursor.destroy();
			}
		}

		return builder.toString();
	}

	/**
	 * Extracts the business data from the current pipeline.
	 * 
	 * @param cursor
	 *            the cursor of the current pipeline
	 * @return an array of Mapi Event business data, empty if no business data
	 *         is available
	 * @throws ServiceException
	 *             if a business data item could not be extracted
	 */
	private static Event[] extractBusinessData(IDataCursor cursor) throws ServiceException {
		ArrayList<Event> mapiEvents = new ArrayList<Event>();

		IData[] events = ServiceHelper.getProperty(cursor, "businessData", null);
		if (events != null) {
			Event mapiEvent = null;
			IDataCursor eventCursor = null;
			for (IData event : events) {
				mapiEvent = new Event();

				eventCursor = event.getCursor();
				try {
					String timestampAsStr = ServiceHelper.getProperty(eventCursor, "time", null);
					// Each business data entry gets its own time, which defaults to the current
					// server time when "time" is absent.
					Date timestamp = parseTimestamp(timestampAsStr);
					mapiEvent.setTime(timestamp.getTime());

					String eventType = ServiceHelper.getProperty(eventCursor, "eventType");
					mapiEvent.setEventType(eventType);

					Map<String, String> eventMap = extractMap(eventCursor, "attributes", "name", "value");
					mapiEvent.setAttributes(eventMap);

					// The EDA event type and XML are optional and are set even when null.
					String edaEventType = ServiceHelper.getProperty(eventCursor, "edaEventType", null);
					mapiEvent.setEdaEventType(edaEventType);

					String edaBusinessDataXml = ServiceHelper.getProperty(eventCursor, "edaBusinessDataXml", null);
					mapiEvent.setEdaBusinessDataXml(edaBusinessDataXml);
				} finally {
					eventCursor.destroy();
				}

				mapiEvents.add(mapiEvent);
			}
		}

		Event[] result = new Event[mapiEvents.size()];
		mapiEvents.toArray(result);

		return result;
	}

	/**
	 * Validate the given broker url
	 * 
	 * @param brokerUrl
	 *            the broker URL to validate
	 * @param env
	 *            SSL connection properties, or <code>null</code> for an
	 *            unsecured connection
	 * @return an error message, or <code>null</code> if no error was detected
	 */
	private static String validateBrokerUrl(String brokerUrl, Properties env) {
		String errorMessage = null;
		try {
			if (!new BrokerUrlValidator().check(brokerUrl)) {
				errorMessage = "Improperly formed broker URL: " + brokerUrl;
				WmOptimize.getLogger().logTrace(errorMessage, null);
			} else {
				String brokerWithoutProtocol = brokerUrl.replace("broker://", "");
				String[] brokerParts = brokerWithoutProtocol.split("/");
				String brokerHostAndPort = brokerParts[0];
				String brokerName = brokerParts[1];
				String brokerClientGroup = BROKER_CLIENT_GROUP_FOR_OPTIMIZE;
				if (brokerParts.length > 2) {
					brokerClientGroup = brokerParts[2];
				}
				BrokerConnectionDescriptor brokerConnectionDescriptor = null;
				BrokerClient brokerClient = null;

				if (env != null) {

					String useEncryption = null;
					String keystore = null;
					String truststore = null;
					String keystore_type = null;
					String truststore_type = null;
					String password = null;

					useEncryption = env.getProperty("javax.net.ssl.encryption");
					keystore = env.getProperty("javax.net.ssl.keyStore");
					truststore = env.getProperty("javax.net.ssl.trustStore");
					keystore_type = env.getProperty("javax.net.ssl.keyStoreType");
					truststore_type = env.getProperty("javax.net.ssl.trustStoreType");
					password = env.getProperty("javax.net.ssl.keyStorePassword");

					brokerConnectionDescriptor = new BrokerConnectionDescriptor();
					brokerConnectionDescriptor.setSSLEncrypted(Boolean.parseBoolean(useEncryption));
					// valueOf needs the type strings from env to match KeystoreType and
					// TruststoreType constant names exactly. Any other text throws
					// IllegalArgumentException, which is handled by the outer RuntimeException
					// catch.
					try {
						brokerConnectionDescriptor.setSSLCertificate(keystore,
								truststore, KeystoreType.valueOf(keystore_type),
								TruststoreType.valueOf(truststore_type), password);
					} catch (BrokerException e) {
						// Execution still goes on to the connection attempt below. Any message set
						// there replaces this one.
						errorMessage = "Cannot set SSL certificate.";
						WmOptimize.getLogger().logTrace(errorMessage, e);
					}
				}

				try {
					// The client is built only to prove that host, broker name and client group
					// accept a connection, and the finally block destroys it. The descriptor stays
					// null when env is null, which is the unsecured case.
					brokerClient = new BrokerClient(brokerHostAndPort, brokerName, null, brokerClientGroup, "TestClient", brokerConnectionDescriptor);
					// this only indicates, that it is possible to connect to
					// the broker
				} catch (BrokerClientExistsException e) {
					errorMessage = "A client using the specified client ID already exists";
					WmOptimize.getLogger().logTrace(errorMessage, e);
				} catch (BrokerCommFailureException e) {
					errorMessage = "Problems occur establishing the connection. ";
					WmOptimize.getLogger().logTrace(errorMessage, e);
				} catch (BrokerHostNotFoundException e) {
					errorMessage = "The specified host does not exist.";
					WmOptimize.getLogger().logTrace(errorMessage, e);
				} catch (BrokerInvalidClientIdException e) {
					errorMessage = "The ID contains illegal characters.";
					WmOptimize.getLogger().logTrace(errorMessage, e);
				} catch (BrokerInvalidNameException e) {
					errorMessage = "The app_name contains illegal characters.";
					WmOptimize.getLogger().logTrace(errorMessage, e);
				} catch (BrokerNoPermissionException e) {
					errorMessage = "Permission to join the specified client group is denied.";
					WmOptimize.getLogger().logTrace(errorMessage, e);
				} catch (BrokerNotRunningException e) {
					errorMessage = "The host exists but no broker is running on that host.";
					WmOptimize.getLogger().logTrace(errorMessage, e);
				} catch (BrokerNullParameterException e) {
					errorMessage = "broker_host, client_group, or app_name are null.";
					WmOptimize.getLogger().logTrace(errorMessage, e);
				} catch (BrokerSecurityException e) {
					errorMessage = "A secure connection is attempted but is rejected by the broker.";
					WmOptimize.getLogger().logTrace(errorMessage, e);
				} catch (BrokerUnknownBrokerNameException e) {
					errorMessage = "The specified broker does not exist. If broker_name is null, this indicates that there is no default broker.";
					WmOptimize.getLogger().logTrace(errorMessage, e);
				} catch (BrokerUnknownClientGroupException e) {
					errorMessage = "The specified client group does not exist on the broker.";
					WmOptimize.getLogger().logTrace(errorMessage, e);
				} catch (BrokerException e) {
					// Catches any BrokerException not matched by the specific handlers above, each
					// of which sets its own message.
					errorMessage = "Cannot create new connection to Broker: " + brokerUrl;
					WmOptimize.getLogger().logTrace(errorMessage, e);
				} finally {
					// Runs whenever a client was built. A failure to destroy it sets a message
					// even when the connection itself succeeded, and this method then returns that
					// message.
					try {
						if (brokerClient != null) {
							brokerClient.destroy();
						}
					} catch (BrokerException e) {
						errorMessage = "Cannot destroy connection to Broker: " + brokerUrl;
						WmOptimize.getLogger().logTrace(errorMessage, e);
					}
				}
			} // if broker is correct
		} catch (final RuntimeException e) {
			if (WmOptimize.getLogger().isLoggable(Logger.TRACE)) {
				errorMessage = "Could not validate broker URL: " + brokerUrl;
				WmOptimize.getLogger().logTrace(errorMessage, e);
			}
		}
		return errorMessage;
	}

	private static void createFallbackConnection(String brokerUrl) {
		try {
			Configuration conf = WmOptimize.getConfiguration();

			// Only the URL equal to the configured JMS server URL gets an automatic connection.
			// Any exception here, including a ServiceException from createNewConnection, is only
			// traced, and the caller's second map lookup reports the missing connection.
			if (brokerUrl.equals(conf.getProperty(ConfigurationKey.JMS_SERVER_URL))) {
				createDefaultBrokerConnection();
			}
		} catch (Exception e) {
			if (WmOptimize.getLogger().isLoggable(Logger.TRACE)) {
				String msg = "Could not create a fallback broker connection for URL: "
						+ brokerUrl;
				WmOptimize.getLogger().logTrace(msg, e);
			}
		}
	}

	public static void createDefaultBrokerConnection() throws ServiceException {
		// Builds a private pipeline holding the configuration values under the same field names
		// createNewConnection reads, so the PROP_ constants and this mapping must change together.
		// The result and message fields that createNewConnection writes stay in this pipeline and
		// reach no caller.
		IData pipeline = IDataFactory.create();

		Configuration conf = WmOptimize.getConfiguration();
		String brokerUrl = conf.getProperty(ConfigurationKey.JMS_SERVER_URL);
		String useSSL = conf.getProperty(ConfigurationKey.USE_SSL);
		String useEncryption = conf.getProperty(ConfigurationKey.USE_ENCRYPTION);
		String eventEnable = conf.getProperty(ConfigurationKey.EVENT_ENABLE);
		String keyStoreFile = conf.getProperty(ConfigurationKey.KEY_STORE_FILE);
		String trustStoreFile = conf.getProperty(ConfigurationKey.TRUST_STORE_FILE);
		String sslPassword = conf.getProperty(ConfigurationKey.SSL_PASSWORD);

		IDataCursor cursor = pipeline.getCursor();
		try {
			IDataUtil.put(cursor, PROP_JMS_SERVER_URL, brokerUrl);
			IDataUtil.put(cursor, PROP_USE_SSL, useSSL);
			IDataUtil.put(cursor, PROP_USE_ENCRYPTION, useEncryption);
			IDataUtil.put(cursor, PROP_EVENT_ENABLE, eventEnable);
			IDataUtil.put(cursor, PROP_KEY_STORE_FILE, keyStoreFile);
			IDataUtil.put(cursor, PROP_TRUST_STORE_FILE, trustStoreFile);
			IDataUtil.put(cursor, PROP_PASSWORD, sslPassword);
		} finally {
			// The cursor is released before the call, and createNewConnection opens its own cursor
			// on the same pipeline.
			cursor.destroy();
		}

		createNewConnection(pipeline);
	}
}
