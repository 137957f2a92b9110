// Stand-in for the host (process-monitoring API): an operation on a process instance.
package com.webmethods.common.mapi;

public class ProcessControlOperation extends ControlOperation {
	private final ProcessControlOperationType operation;

	public ProcessControlOperation(ProcessControlOperationType operation) {
		this.operation = operation;
	}

	public ProcessControlOperationType getOperation() {
		return operation;
	}
}
