// Stand-in for the host (process-monitoring API): collects events and dimensions.
package com.webmethods.common.mapi;

public interface IMonitorDataCollector {
	void addEvent(Event event);

	void addEvents(Event[] events);

	void addDimension(Dimension dimension);

	void addDimensions(Dimension[] dimensions);
}
