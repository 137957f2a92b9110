// Stand-in for the host (Integration Server): creates pipeline documents that keep their
// entries in insertion order.
package com.wm.data;

import java.util.ArrayList;
import java.util.List;

public final class IDataFactory {
	private IDataFactory() {
	}

	public static IData create() {
		return new Document();
	}

	public static IData create(Object[][] entries) {
		Document document = new Document();
		for (Object[] entry : entries) {
			document.keys.add((String) entry[0]);
			document.values.add(entry[1]);
		}
		return document;
	}

	static final class Document implements IData {
		final List<String> keys = new ArrayList<String>();
		final List<Object> values = new ArrayList<Object>();

		@Override
		public IDataCursor getCursor() {
			return new Cursor(this);
		}
	}

	static final class Cursor implements IDataCursor {
		final Document document;
		private int position = -1;

		Cursor(Document document) {
			this.document = document;
		}

		@Override
		public boolean next() {
			if (position + 1 >= document.keys.size()) {
				return false;
			}
			position++;
			return true;
		}

		@Override
		public String getKey() {
			return position < 0 ? null : document.keys.get(position);
		}

		@Override
		public Object getValue() {
			return position < 0 ? null : document.values.get(position);
		}

		@Override
		public void insertAfter(String key, Object value) {
			position++;
			document.keys.add(position, key);
			document.values.add(position, value);
		}

		/**
		 * The body is empty in this stub, so destroying a cursor releases nothing; in Integration
		 * Server, destroy frees the resources the cursor holds.
		 */
		@Override
		public void destroy() {
		}
	}
}
