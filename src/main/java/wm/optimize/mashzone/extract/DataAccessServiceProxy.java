/*
 * Implements the data-access service by invoking a named server service on the local runtime.
 * extractData builds an IData pipeline from the query arguments, nests the stored credentials
 * under auth/transport and adds the endpoint as _url. It then hands the pipeline to
 * Service.doInvoke, which leaves its output in the same pipeline. The output's "Result" document
 * is converted into a Result object by a freshly built PipelineAdapter, and the requested data
 * type decides which model class stands in for IRepresentationData. When no Result is present, an
 * error Result carrying any fault text is built instead; service name, endpoint and credentials
 * are fixed at construction and shared by all calls.
 */
package wm.optimize.mashzone.extract;

import com.webmethods.bpo.service.data.access.DataAccessException;
import com.webmethods.bpo.service.data.access.DataType;
import com.webmethods.bpo.service.data.access.IDataAccessService;
import com.webmethods.bpo.service.data.access.Message;
import com.webmethods.bpo.service.data.access.Property;
import com.webmethods.bpo.service.data.access.Result;
import com.webmethods.bpo.service.data.access.model.IDimensionInstance;
import com.webmethods.bpo.service.data.access.model.IKpiDefinition;
import com.webmethods.bpo.service.data.access.model.IKpiInstanceReading;
import com.webmethods.bpo.service.data.access.model.IProblem;
import com.webmethods.bpo.service.data.access.model.IRepresentationData;
import com.wm.app.b2b.server.Service;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;
import com.wm.lang.ns.NSName;

import java.util.Arrays;

import wm.optimize.mashzone.extract.model.DimensionInstance;
import wm.optimize.mashzone.extract.model.KpiDefinition;
import wm.optimize.mashzone.extract.model.KpiInstanceReading;
import wm.optimize.mashzone.extract.model.Problem;

public class DataAccessServiceProxy implements IDataAccessService {
	/**
	 * Each query argument is stored under its own key, arrays as they are and maxRows as an int,
	 * so the invoked service receives them under the names it reads.
	 */
	private static IData createPipeline(final String dataType, final String[] keys, final String[] values, final String[] operators, final String logicalOperator, final int maxRows) {
		IData pipeline = IDataFactory.create();
		IDataCursor cursor = pipeline.getCursor();

		try {
			IDataUtil.put(cursor, "dataType", dataType);
			IDataUtil.put(cursor, "keys", keys);
			IDataUtil.put(cursor, "values", values);
			IDataUtil.put(cursor, "operators", operators);
			IDataUtil.put(cursor, "logicalOperator", logicalOperator);
			IDataUtil.putInt(cursor, "maxRows", maxRows);
		} finally {
			// Destroying the cursor in finally releases it even if a put throws; every helper
			// below follows the same pattern.
			cursor.destroy();
		}

		return pipeline;
	}

	/**
	 * Credentials end up two levels deep: pipeline.auth.transport holds user and pass. Each inner
	 * document is filled completely with its own cursor before it is attached to the level above.
	 */
	private static void addAuthCredentials(final IData pipeline, final String username, final String password) {
		IData transport = IDataFactory.create();
		IDataCursor cursor = transport.getCursor();

		try {
			IDataUtil.put(cursor, "user", username);
			IDataUtil.put(cursor, "pass", password);
		} finally {
			cursor.destroy();
		}

		IData auth = IDataFactory.create();
		cursor = auth.getCursor();

		try {
			IDataUtil.put(cursor, "transport", transport);
		} finally {
			cursor.destroy();
		}

		cursor = pipeline.getCursor();

		try {
			IDataUtil.put(cursor, "auth", auth);
		} finally {
			cursor.destroy();
		}
	}

	private static void addURL(final IData pipeline, final String url) {
		IDataCursor cursor = pipeline.getCursor();

		try {
			IDataUtil.put(cursor, "_url", url);
		} finally {
			cursor.destroy();
		}
	}

	/**
	 * Renders a document as key/value lines for error details, recursing into nested documents and
	 * document arrays. Any key equal to "pass" in any letter case has its value replaced by
	 * asterisks, so a password echoed in a fault does not appear in the text.
	 */
	private static String pipelineToString(final IData pipeline, final String indent) {
		IDataCursor cursor = pipeline.getCursor();

		try {
			String newLine = System.getProperty("line.separator", "\r\n");
			StringBuilder builder = new StringBuilder();

			while (cursor.next()) {
				String key = cursor.getKey();
				Object value = cursor.getValue();

				if ("pass".equalsIgnoreCase(key)) {
					value = "********";
				}

				if (value instanceof IData) {
					builder.append(key).append(newLine);
					builder.append(pipelineToString((IData) value, indent + '\t')).append(newLine);
				} else if (value instanceof IData[]) {
					builder.append(key).append(newLine);

					for (IData data : (IData[]) value) {
						builder.append(pipelineToString(data, indent + '\t')).append(newLine);
					}
				} else if (value instanceof String[]) {
					builder.append(key).append(": ").append(Arrays.toString((String[]) value)).append(newLine);
				} else {
					builder.append(key).append(": ").append(value).append(newLine);
				}
			}

			return builder.toString();
		} finally {
			cursor.destroy();
		}
	}

	private static Result extractResultFromPipeline(final IData pipeline, final String dataType) {
		IDataCursor cursor = pipeline.getCursor();

		try {
			// The output is read from the same pipeline that carried the input, after doInvoke has
			// returned.
			IData resultData = IDataUtil.getIData(cursor, "Result");
			Result result;

			if (resultData != null) {
				// A new adapter per call keeps the data-type mapping for IRepresentationData from
				// carrying over between requests for different types.
				PipelineAdapter adapter = createAdapter();
				mapDataTypeInterface(dataType, adapter);
				result = adapter.adapt(Result.class, resultData);
			} else {
				IData faultData = IDataUtil.getIData(cursor, "fault");
				String text = "Unexpected error occurred while extracting data from the Optimize Analytic Engine.";
				// When there is no fault document either, the error message carries null details.
				String details = faultData == null ? null : pipelineToString(faultData, "");
				Message[] messages = new Message[] { new Message(Message.MessageType.ERROR.ordinal(), text, details) };
				// The error result has no rows and no summary properties, and its status and
				// message type are passed as enum ordinals.
				result = new Result(new IRepresentationData[0], Result.Status.ERROR.ordinal(), messages, new Property[0]);
			}

			return result;
		} finally {
			cursor.destroy();
		}
	}

	/**
	 * Registers the four model interfaces so that nested fields declared with them can be
	 * instantiated.
	 */
	private static PipelineAdapter createAdapter() {
		PipelineAdapter adapter = new PipelineAdapter();

		adapter.mapInterface(IDimensionInstance.class, DimensionInstance.class);
		adapter.mapInterface(IKpiDefinition.class, KpiDefinition.class);
		adapter.mapInterface(IKpiInstanceReading.class, KpiInstanceReading.class);
		adapter.mapInterface(IProblem.class, Problem.class);

		return adapter;
	}

	@SuppressWarnings("unchecked")
	private static void mapDataTypeInterface(final String dataTypeName, final PipelineAdapter adapter) {
		// An unknown name makes valueOf throw IllegalArgumentException; a known constant other
		// than the four handled below reaches the default branch and throws a RuntimeException.
		DataType dataType = DataType.valueOf(dataTypeName);
		Class<? extends IRepresentationData> type;

		switch (dataType) {
		case DIMENSION_INSTANCE:
			// The cast goes through Class<?> so the compiler accepts it; it is unchecked, hence
			// the suppressed warning.
			type = (Class<? extends IRepresentationData>) (Class<?>) DimensionInstance.class;
			break;
		case KPI_DEFINITION:
			type = (Class<? extends IRepresentationData>) (Class<?>) KpiDefinition.class;
			break;
		case KPI_INSTANCE_READING:
			type = (Class<? extends IRepresentationData>) (Class<?>) KpiInstanceReading.class;
			break;
		case PROBLEM:
			type = (Class<? extends IRepresentationData>) (Class<?>) Problem.class;
			break;
		default:
			throw new RuntimeException(String.format("Data type \"%s\" is not supported.", dataTypeName));
		}

		// Fields declared as IRepresentationData, or as arrays of it, are now built as the chosen
		// model class; for example, "PROBLEM" makes them Problem objects.
		adapter.mapInterface(IRepresentationData.class, type);
	}

	private final NSName serviceName;
	private final String endpointURL;
	private final String username;
	private final String password;

	public DataAccessServiceProxy(final String serviceName, final String endpointURL, final String username, final String password) {
		this.serviceName = NSName.create(serviceName);
		this.endpointURL = endpointURL;
		this.username = username;
		this.password = password;
	}

	public boolean pingService() {
		throw new RuntimeException("Operation is not supported.");
	}

	public Result extractData(final String dataType, final String[] keys, final String[] values, final String[] operators, final String logicalOperator, final int maxRows) throws DataAccessException {
		IData pipeline = createPipeline(dataType, keys, values, operators, logicalOperator, maxRows);
		addAuthCredentials(pipeline, username, password);
		addURL(pipeline, endpointURL);

		try {
			Service.doInvoke(serviceName, pipeline);
		} catch (Exception ex) {
			// Any failure from the invocation is rethrown unchecked, so callers see a
			// RuntimeException here rather than a DataAccessException.
			throw new RuntimeException(ex);
		}

		return extractResultFromPipeline(pipeline, dataType);
	}
}
