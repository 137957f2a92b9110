// Stand-in for the host (Integration Server): a cursor over a pipeline document.
package com.wm.data;

public interface IDataCursor {
	boolean next();

	String getKey();

	Object getValue();

	void insertAfter(String key, Object value);

	void destroy();
}
