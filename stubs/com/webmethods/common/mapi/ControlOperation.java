// Stand-in for the host (process-monitoring API): what process and step operations share.
package com.webmethods.common.mapi;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public abstract class ControlOperation {
	private Date timestamp;
	private ProcessInstanceId processInstanceId;
	private ProcessInstanceId parentProcessInstanceId;
	private String processName;
	private String parentProcessName;
	private String processExternalId;
	private int processIteration;
	private final Collection<Event> businessData = new ArrayList<Event>();

	public Date getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}

	public ProcessInstanceId getProcessInstanceId() {
		return processInstanceId;
	}

	public void setProcessInstanceId(ProcessInstanceId processInstanceId) {
		this.processInstanceId = processInstanceId;
	}

	public ProcessInstanceId getParentProcessInstanceId() {
		return parentProcessInstanceId;
	}

	public void setParentProcessInstanceId(ProcessInstanceId parentProcessInstanceId) {
		this.parentProcessInstanceId = parentProcessInstanceId;
	}

	public String getProcessName() {
		return processName;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	public String getParentProcessName() {
		return parentProcessName;
	}

	public void setParentProcessName(String parentProcessName) {
		this.parentProcessName = parentProcessName;
	}

	public String getProcessExternalId() {
		return processExternalId;
	}

	public void setProcessExternalId(String processExternalId) {
		this.processExternalId = processExternalId;
	}

	public int getProcessIteration() {
		return processIteration;
	}

	public void setProcessIteration(int processIteration) {
		this.processIteration = processIteration;
	}

	public void addBusinessData(Event event) {
		businessData.add(event);
	}

	public Collection<Event> getBusinessData() {
		return businessData;
	}
}
