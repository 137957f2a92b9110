// Stand-in for the host (process-monitoring API): collects process and step operations and errors.
package com.webmethods.common.mapi;

import com.wm.optimize.webservicedca.InvalidProcessEvent;

public interface IProcessDataCollector {
	void pushProcessControlOperation(ProcessControlOperation operation) throws InvalidProcessEvent;

	void pushStepControlOperation(StepControlOperation operation) throws InvalidProcessEvent;

	void pushExecutionError(ExecutionError error) throws InvalidProcessEvent;
}
