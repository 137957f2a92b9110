package wm.optimize.util;

import com.webmethods.bpo.service.data.access.localization.LocalizedRuntimeException;
import com.wm.app.b2b.server.ServiceException;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;

import wm.optimize.WmOptimize;
import wm.optimize.localization.Translator;

/**
 * Service helper.
 */
public final class ServiceHelper {
	/**
	 * Hidden constructor.
	 */
	private ServiceHelper() {
	}

	/**
	 * Gets data from pipeline, throws service exception if no data is found.
	 *
	 * @param cursor
	 *            pipeline cursor
	 * @param key
	 *            key
	 * @return data
	 * @throws ServiceException
	 *             service exception
	 */
	public static <T> T getProperty(IDataCursor cursor, String key) throws ServiceException {
		// The cast is unchecked: a wrong T is not caught here but surfaces as ClassCastException
		// at the caller's assignment.
		T value = (T) IDataUtil.get(cursor, key);

		// Only a null value throws. Any non-null value of any type is returned.
		if (value == null) {
			throw new ServiceException("Property [" + key + "] is missing.");
		}

		return value;
	}

	/**
	 * Gets data from pipeline, applies default value if no data is found.
	 *
	 * @param cursor
	 *            pipeline cursor
	 * @param key
	 *            key
	 * @return data
	 */
	public static <T> T getProperty(IDataCursor cursor, String key, T defaultValue) {
		T value = (T) IDataUtil.get(cursor, key);

		if (value == null) {
			value = defaultValue;
		}

		return value;
	}

	/**
	 * Gets data from pipeline, applies default String array value if no data is found.
	 *
	 * @param cursor
	 *            pipeline cursor
	 * @param key
	 *            key
	 * @return data
	 */
	public static String[] getStringArrayProperty(IDataCursor cursor, String key, String[] defaultValue) {
		// Read as Object so that a single String can be told apart from an array.
		Object value = ServiceHelper.getProperty(cursor, key, null);
		String[] result;

		if (value == null) {
			result = defaultValue;
		} else if (value instanceof String) {
			// A lone String is wrapped, so "a" becomes {"a"}. Any other non-array type throws
			// ClassCastException in the cast below.
			result = new String[] { value.toString() };
		} else {
			result = (String[]) value;
		}

		return result;
	}

	/**
	 * Creates a localized exception.
	 *
	 * @param key
	 *            key
	 * @param args
	 *            arguments
	 * @return LocalizedRuntimeException exception
	 */
	public static LocalizedRuntimeException createLocalizedException(String key, Object... args) {
		// The exception message is always in English, while the key and args are kept so
		// ServiceExceptionHelper can translate them later.
		Translator translator = WmOptimize.createEnglishTranslator();
		String msg = translator.getMessage(key, args);
		return new LocalizedRuntimeException(msg, null, key, args);
	}
}
