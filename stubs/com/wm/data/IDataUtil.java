// Stand-in for the host (Integration Server): keyed access to a pipeline document.
package com.wm.data;

public final class IDataUtil {
	private IDataUtil() {
	}

	private static IDataFactory.Document document(IDataCursor cursor) {
		return ((IDataFactory.Cursor) cursor).document;
	}

	public static Object get(IDataCursor cursor, String key) {
		IDataFactory.Document document = document(cursor);
		int index = document.keys.indexOf(key);
		return index < 0 ? null : document.values.get(index);
	}

	public static String getString(IDataCursor cursor, String key) {
		Object value = get(cursor, key);
		return value instanceof String ? (String) value : null;
	}

	public static IData getIData(IDataCursor cursor, String key) {
		Object value = get(cursor, key);
		return value instanceof IData ? (IData) value : null;
	}

	/**
	 * Replaces the first value stored under the key, or appends the key.
	 */
	public static void put(IDataCursor cursor, String key, Object value) {
		IDataFactory.Document document = document(cursor);
		int index = document.keys.indexOf(key);
		if (index < 0) {
			document.keys.add(key);
			document.values.add(value);
		} else {
			document.values.set(index, value);
		}
	}

	public static void putInt(IDataCursor cursor, String key, int value) {
		put(cursor, key, String.valueOf(value));
	}
}
