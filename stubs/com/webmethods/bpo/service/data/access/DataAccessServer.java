// Stand-in for the host: the analytic data-access server, reached through the web service
// connector wm.optimize.ws.DataAccess_.connectors:IDataAccessService_extractData. It keeps the
// records a run gives it in memory (put, or lines of the file named by the system property
// wm.dataaccess.data), answers only an endpoint on this machine with the credentials set by the
// system properties wm.dataaccess.user and wm.dataaccess.password (default Administrator and
// manage), and filters the records by the request's keys and values.
//
// File lines:  DATA_TYPE path=value ...        one record, paths as in wm.optimize.start.PipelineText
//              META DATA_TYPE key=value ...    metadata of that data type
// A value that reads as an ISO instant (2026-12-01T10:00:00Z) is answered as a date.
package com.webmethods.bpo.service.data.access;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;

import wm.optimize.start.PipelineText;

public final class DataAccessServer {
	public static final String SERVICE_NAME = "wm.optimize.ws.DataAccess_.connectors:IDataAccessService_extractData";

	private static final Map<String, List<IData>> RECORDS = new HashMap<String, List<IData>>();
	private static final Map<String, List<IData>> METADATA = new HashMap<String, List<IData>>();
	private static boolean loaded;

	private DataAccessServer() {
	}

	public static synchronized void put(String dataType, IData record) {
		RECORDS.computeIfAbsent(dataType, k -> new ArrayList<IData>()).add(record);
	}

	public static synchronized void putMetadata(String dataType, String key, String value) {
		METADATA.computeIfAbsent(dataType, k -> new ArrayList<IData>()).add(IDataFactory.create(new Object[][] { { "key", key }, { "value", value } }));
	}

	public static synchronized void clear() {
		RECORDS.clear();
		METADATA.clear();
		loaded = true;
	}

	private static void load() throws Exception {
		String file = System.getProperty("wm.dataaccess.data");
		loaded = true;
		if (file == null) {
			return;
		}
		for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
			List<String> words = new ArrayList<String>(Arrays.asList(line.trim().split("\\s+")));
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			if ("META".equals(words.get(0))) {
				for (String assignment : words.subList(2, words.size())) {
					int equals = assignment.indexOf('=');
					putMetadata(words.get(1), assignment.substring(0, equals), assignment.substring(equals + 1));
				}
			} else {
				put(words.get(0), PipelineText.parse(words.subList(1, words.size())));
			}
		}
	}

	private static boolean isThisMachine(String url) throws Exception {
		InetAddress address = InetAddress.getByName(new URI(url).getHost());
		return address.isLoopbackAddress() || NetworkInterface.getByInetAddress(address) != null;
	}

	/** The connector service: reads the request from the pipeline and writes Result or fault. */
	public static synchronized void extractData(IData pipeline) throws Exception {
		if (!loaded) {
			load();
		}
		IDataCursor cursor = pipeline.getCursor();
		try {
			String url = IDataUtil.getString(cursor, "_url");
			IDataCursor transport = IDataUtil.getIData(IDataUtil.getIData(cursor, "auth").getCursor(), "transport").getCursor();
			if (!isThisMachine(url)) {
				IDataUtil.put(cursor, "fault", fault("No data-access server at " + url));
			} else if (!System.getProperty("wm.dataaccess.user", "Administrator").equals(IDataUtil.getString(transport, "user"))
					|| !System.getProperty("wm.dataaccess.password", "manage").equals(IDataUtil.getString(transport, "pass"))) {
				IDataUtil.put(cursor, "fault", fault("Authentication failed."));
			} else {
				IDataUtil.put(cursor, "Result", answer(cursor));
			}
		} finally {
			cursor.destroy();
		}
	}

	private static IData fault(String message) {
		return IDataFactory.create(new Object[][] { { "faultstring", message } });
	}

	private static IData answer(IDataCursor request) {
		String dataType = IDataUtil.getString(request, "dataType");
		String[] keys = (String[]) IDataUtil.get(request, "keys");
		String[] values = (String[]) IDataUtil.get(request, "values");
		boolean and = !LogicalOperator.OR.name().equals(IDataUtil.getString(request, "logicalOperator"));
		int maxRows = Integer.parseInt(IDataUtil.getString(request, "maxRows"));
		if (keys.length != values.length) {
			IData message = IDataFactory.create(new Object[][] { { "type", Message.MessageType.ERROR.ordinal() },
					{ "text", "Each filter key needs one value: " + keys.length + " keys, " + values.length + " values." } });
			return IDataFactory.create(new Object[][] { { "status", Result.Status.ERROR.ordinal() }, { "messages", new IData[] { message } } });
		}
		List<IData> rows = new ArrayList<IData>();
		for (IData record : RECORDS.getOrDefault(dataType, new ArrayList<IData>())) {
			if ((maxRows <= 0 || rows.size() < maxRows) && matches(record, keys, values, and)) {
				rows.add(answerValues(record));
			}
		}
		List<IData> metadata = METADATA.getOrDefault(dataType, new ArrayList<IData>());
		return IDataFactory.create(new Object[][] { { "data", rows.toArray(new IData[0]) }, { "status", Result.Status.SUCCESS.ordinal() },
				{ "messages", new IData[0] }, { "metadata", metadata.toArray(new IData[0]) } });
	}

	private static boolean matches(IData record, String[] keys, String[] values, boolean and) {
		if (keys.length == 0) {
			return true;
		}
		IDataCursor cursor = record.getCursor();
		try {
			for (int i = 0; i < keys.length; i++) {
				boolean match = values[i] != null && values[i].equals(String.valueOf(IDataUtil.get(cursor, keys[i])));
				if (match != and) {
					return match;
				}
			}
			return and;
		} finally {
			cursor.destroy();
		}
	}

	/** A copy of the record in which ISO instants are dates. */
	private static IData answerValues(IData record) {
		IData copy = IDataFactory.create();
		IDataCursor from = record.getCursor();
		IDataCursor to = copy.getCursor();
		while (from.next()) {
			Object value = from.getValue();
			if (value instanceof IData) {
				value = answerValues((IData) value);
			} else if (value instanceof IData[]) {
				IData[] list = ((IData[]) value).clone();
				for (int i = 0; i < list.length; i++) {
					list[i] = list[i] == null ? null : answerValues(list[i]);
				}
				value = list;
			} else if (value instanceof String) {
				try {
					value = Date.from(Instant.parse((String) value));
				} catch (DateTimeParseException e) {
					// not a date
				}
			}
			to.insertAfter(from.getKey(), value);
		}
		return copy;
	}
}
