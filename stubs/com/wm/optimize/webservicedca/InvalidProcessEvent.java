// Stand-in for the host (process-monitoring API): a process event the collector refuses.
package com.wm.optimize.webservicedca;

public class InvalidProcessEvent extends Exception {
	private static final long serialVersionUID = 1L;

	public InvalidProcessEvent(String message) {
		super(message);
	}
}
