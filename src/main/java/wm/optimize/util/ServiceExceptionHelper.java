package wm.optimize.util;

import com.webmethods.bpo.service.data.access.localization.LocalizedRuntimeException;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;

import java.io.StringWriter;

import javax.xml.bind.JAXB;

import wm.optimize.WmOptimize;
import wm.optimize.log.Logger;
import wm.optimize.mashzone.table.HeaderElement;
import wm.optimize.mashzone.table.Table;
import wm.optimize.mashzone.table.status.Status;
import wm.optimize.mashzone.table.status.StatusInformationElement;

/**
 * Helper methods for exception processing.
 */
public class ServiceExceptionHelper {
	/**
	 * Pipeline property name.
	 */
	public static final String XML_STRING = "xmlString";

	/**
	 * Maps {@link LocalizedRuntimeException} to {@link Table}.
	 *
	 * @param e
	 *            exception
	 * @return table
	 */
	private static Table getLocalizedExceptionAsTable(LocalizedRuntimeException e) {
		// Logs the raw exception message, while the table carries the text the current translator
		// builds from the key and args.
		WmOptimize.getLogger().logError(e.getMessage(), e);
		String message = WmOptimize.getTranslator().getMessage(e.getKey(), e.getArgs());
		StatusInformationElement statusInformation = new StatusInformationElement(Status.ERROR, message, null);
		// Empty header and null data leave only the status information. The required header
		// element is still written, just without columns.
		return new Table(new HeaderElement(), null, statusInformation);
	}

	/**
	 * Maps {@link Exception} to {@link Table}.
	 *
	 * @param msg
	 *            message
	 * @param e
	 *            exception
	 * @return table
	 */
	private static Table getGenericExceptionAsTable(String msg, Exception e) {
		String message = msg;

		// A null msg falls back to the exception's own message, which may itself be null.
		if (message == null) {
			message = e.getMessage();
		}

		WmOptimize.getLogger().logError(message, e);
		StatusInformationElement statusInformation = new StatusInformationElement(Status.ERROR, message, null);
		return new Table(new HeaderElement(), null, statusInformation);
	}

	/**
	 * Puts exception to the pipeline.
	 *
	 * @param pipeline
	 *            pipeline
	 * @param e
	 *            exception
	 */
	public static synchronized void putExceptionMessageToPipeline(IData pipeline, Exception e) {
		putExceptionMessageToPipeline(pipeline, null, e);
	}

	/**
	 * Puts exception to the pipeline.
	 *
	 * @param pipeline
	 *            pipeline
	 * @param message
	 *            message
	 * @param e
	 *            exception
	 */
	public static synchronized void putExceptionMessageToPipeline(IData pipeline, String message, Exception e) {
		// A null exception or pipeline does nothing: no table is built, logged or stored.
		if (e == null || pipeline == null) {
			return;
		}

		// transform to Mashzone table representation
		Table table = null;

		// For localized exceptions the message argument is ignored in favour of the translated
		// text.
		if (e instanceof LocalizedRuntimeException) {
			table = getLocalizedExceptionAsTable((LocalizedRuntimeException) e);
		} else {
			table = getGenericExceptionAsTable(message, e);
		}

		// get logger
		Logger logger = WmOptimize.getLogger();

		String xmlString = putTableToPipeline(pipeline, table);

		// debug logging
		if (logger.isLoggable(Logger.DEBUG)) {
			logger.logDebug(String.format("WmOptimize XML data: %s", xmlString), null);
		}
	}

	/**
	 * Puts a table to the pipeline as XML, under {@link #XML_STRING}.
	 *
	 * @param pipeline
	 *            pipeline
	 * @param table
	 *            table
	 * @return the XML put to the pipeline
	 */
	public static String putTableToPipeline(IData pipeline, Table table) {
		// marshal to XML
		StringWriter xmlWriter = new StringWriter();
		// JAXB.marshal reports failure as the runtime DataBindingException, and then the pipeline
		// is left unchanged.
		JAXB.marshal(table, xmlWriter);

		// store in pipeline
		String xmlString = xmlWriter.toString();
		IDataCursor outputCursor = pipeline.getCursor();

		try {
			// Replaces any earlier xmlString value in the pipeline.
			IDataUtil.put(outputCursor, XML_STRING, xmlString);
		} finally {
			// The cursor is destroyed even if the put throws.
			outputCursor.destroy();
		}
		return xmlString;
	}
}
