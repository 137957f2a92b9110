// Stand-in for the host (process-monitoring API): the ID of a process instance.
package com.webmethods.common.mapi;

public class ProcessInstanceId {
	private final String id;

	public ProcessInstanceId(String id) {
		this.id = id;
	}

	@Override
	public String toString() {
		return id;
	}
}
