// Part of the stand-in host: reads a pipeline from "path=value" text and prints one, as the
// server's tools would. A path is names joined by "/"; "name[i]" is item i of a list, so
// "eventMap[0]/key=a" fills a document list and "keys[1]=b" a string list.
package wm.optimize.start;

import java.util.Arrays;
import java.util.List;

import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;

public final class PipelineText {
	private PipelineText() {
	}

	public static IData parse(List<String> assignments) {
		IData pipeline = IDataFactory.create();
		for (String assignment : assignments) {
			int equals = assignment.indexOf('=');
			if (equals <= 0) {
				throw new IllegalArgumentException("Expected path=value: " + assignment);
			}
			String[] path = assignment.substring(0, equals).split("/");
			IData document = pipeline;
			for (int i = 0; i < path.length; i++) {
				document = set(document, path[i], i == path.length - 1 ? assignment.substring(equals + 1) : null);
			}
		}
		return pipeline;
	}

	/** Sets the value under one path segment, or returns the document it names when value is null. */
	private static IData set(IData document, String segment, String value) {
		IDataCursor cursor = document.getCursor();
		try {
			int bracket = segment.indexOf('[');
			if (bracket < 0) {
				if (value != null) {
					IDataUtil.put(cursor, segment, value);
					return null;
				}
				IData child = IDataUtil.getIData(cursor, segment);
				if (child == null) {
					child = IDataFactory.create();
					IDataUtil.put(cursor, segment, child);
				}
				return child;
			}
			String name = segment.substring(0, bracket);
			int index = Integer.parseInt(segment.substring(bracket + 1, segment.indexOf(']')));
			if (value != null) {
				String[] list = (String[]) IDataUtil.get(cursor, name);
				list = list == null ? new String[index + 1] : Arrays.copyOf(list, Math.max(list.length, index + 1));
				list[index] = value;
				IDataUtil.put(cursor, name, list);
				return null;
			}
			IData[] list = (IData[]) IDataUtil.get(cursor, name);
			list = list == null ? new IData[index + 1] : Arrays.copyOf(list, Math.max(list.length, index + 1));
			if (list[index] == null) {
				list[index] = IDataFactory.create();
			}
			IDataUtil.put(cursor, name, list);
			return list[index];
		} finally {
			cursor.destroy();
		}
	}

	public static String format(IData document, String indent) {
		StringBuilder builder = new StringBuilder();
		IDataCursor cursor = document.getCursor();
		try {
			while (cursor.next()) {
				Object value = cursor.getValue();
				builder.append(indent).append(cursor.getKey());
				if (value instanceof IData) {
					builder.append(":\n").append(format((IData) value, indent + "  "));
				} else if (value instanceof IData[]) {
					builder.append(":\n");
					IData[] list = (IData[]) value;
					for (int i = 0; i < list.length; i++) {
						builder.append(indent).append("  [").append(i).append("]\n").append(format(list[i], indent + "    "));
					}
				} else if (value instanceof Object[]) {
					builder.append(" = ").append(Arrays.toString((Object[]) value)).append('\n');
				} else {
					builder.append(" = ").append(value).append('\n');
				}
			}
		} finally {
			cursor.destroy();
		}
		return builder.toString();
	}
}
