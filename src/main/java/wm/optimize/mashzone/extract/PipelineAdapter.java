/*
 * Builds typed objects from IData documents by reflection. Callers first register
 * interface-to-class mappings with mapInterface and then call adapt. adapt walks a type's declared
 * non-static fields and looks each one up by name in the document. It converts nested documents
 * and document arrays recursively and falls back to parsing strings for primitive fields. The
 * mapping table is the only state, and it is read for every field.
 */
package wm.optimize.mashzone.extract;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Converts IData objects into instances of a given type by matching non-static field names with IData keys.
 * Nested IData objects and IData arrays are converted recursively; interface field types are resolved
 * through the registered interface mappings.
 */
public class PipelineAdapter {
	/**
	 * Keys are interfaces and values are the classes to instantiate for them; a later mapping for
	 * the same interface replaces the earlier one.
	 */
	private final Map<Class<?>, Class<?>> interfaceMappings;

	public PipelineAdapter() {
		interfaceMappings = new HashMap<Class<?>, Class<?>>();
	}

	public boolean mapInterface(final Class<?> intf, final Class<?> impl) {
		boolean result = false;

		// Records nothing and returns false when intf is null or not an interface, or when impl is
		// null.
		if (intf != null && intf.isInterface() && impl != null) {
			interfaceMappings.put(intf, impl);
			result = true;
		}

		return result;
	}

	@SuppressWarnings("unchecked")
	private <T> T[] adapt(final Class<T> type, final IData[] data) throws Exception {
		List<T> objects = new ArrayList<T>();

		for (IData datum : data) {
			objects.add(adapt(type, datum));
		}

		// The array is created with type as its runtime component type, so an IProblem[] field
		// receives a Problem[] when IProblem maps to Problem.
		return objects.toArray((T[]) Array.newInstance(type, objects.size()));
	}

	@SuppressWarnings("unchecked")
	public <T> T adapt(final Class<T> type, final IData datum) {
		if (datum == null) {
			return null;
		}

		IDataCursor cursor = datum.getCursor();

		try {
			// The type needs a public no-argument constructor; getDeclaredFields skips inherited
			// fields, so superclass fields keep their defaults.
			T obj = type.getConstructor().newInstance();
			Field[] fields = type.getDeclaredFields();

			for (Field field : fields) {
				if (!Modifier.isStatic(field.getModifiers())) {
					String key = field.getName();
					Object value = IDataUtil.get(cursor, key);
					// The field type is resolved even when the key is absent, so an unmapped
					// interface field fails the whole conversion whatever the data holds.
					Class<?> fieldType = getFieldType(field.getType());

					// A missing key leaves the field at the value the constructor gave it.
					if (value != null) {
						if (value instanceof IData) {
							value = adapt(fieldType, (IData) value);
						} else if (value instanceof IData[]) {
							value = adapt(fieldType, (IData[]) value);
						}

						field.setAccessible(true);

						try {
							field.set(obj, value);
						} catch (IllegalArgumentException ex1) {
							// Strings are parsed only for primitive fields: an int field given
							// "42" is set to 42, while an empty string falls to the error branch.
							// A parse failure from valueOf propagates to the outer catch.
							if (fieldType.isPrimitive() && (value instanceof String) && !"".equals(value)) {
								value = getPrimitiveValue(fieldType, (String) value);
								field.set(obj, value); // if this fails we can give up
							} else {
								String msg = String.format("Cannot cast \"%s\" to %s.", value, fieldType.getName());
								throw new RuntimeException(msg, ex1);
							}
						}
					}
				}
			}

			return obj;
		} catch (Exception ex) {
			// Every failure, including the RuntimeExceptions raised above, is wrapped once more
			// here.
			throw new RuntimeException(ex);
		} finally {
			cursor.destroy();
		}
	}

	private static Object getPrimitiveValue(final Class<?> fieldType, final String value) {
		Object result = value;

		if (char.class.equals(fieldType)) {
			// A char field takes only the first character, so "abc" gives 'a'; Boolean.valueOf
			// yields false for anything other than "true", ignoring case.
			result = value.charAt(0);
		} else if (boolean.class.equals(fieldType)) {
			result = Boolean.valueOf(value);
		} else if (byte.class.equals(fieldType)) {
			result = Byte.valueOf(value);
		} else if (short.class.equals(fieldType)) {
			result = Short.valueOf(value);
		} else if (int.class.equals(fieldType)) {
			result = Integer.valueOf(value);
		} else if (long.class.equals(fieldType)) {
			result = Long.valueOf(value);
		} else if (float.class.equals(fieldType)) {
			result = Float.valueOf(value);
		} else if (double.class.equals(fieldType)) {
			result = Double.valueOf(value);
		}

		return result;
	}

	private Class<?> getFieldType(final Class<?> typeClass) {
		Class<?> result;

		// Arrays resolve to their component type, so IProblem[] maps the same way as IProblem;
		// non-interface classes are used as declared.
		if (typeClass.isArray()) {
			result = getFieldType(typeClass.getComponentType());
		} else if (typeClass.isInterface()) {
			result = interfaceMappings.get(typeClass);

			if (result == null) {
				String msg = String.format("Interface %s has not been mapped to an implementation class.", typeClass.getName());
				throw new RuntimeException(msg);
			}
		} else {
			result = typeClass;
		}

		return result;
	}
}
