// Stand-in for the host (Integration Server): the pipeline document.
package com.wm.data;

public interface IData {
	IDataCursor getCursor();
}
