// Stand-in for the host (process-monitoring API): an error raised by a process or step.
package com.webmethods.common.mapi;

import java.util.Date;

public class ExecutionError {
	private Date timestamp;
	private ProcessInstanceId processInstanceId;
	private String processName;
	private String stepName;
	private short processIteration;
	private String type;
	private String message;
	private String messageDetail;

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

	public String getProcessName() {
		return processName;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	public String getStepName() {
		return stepName;
	}

	public void setStepName(String stepName) {
		this.stepName = stepName;
	}

	public short getProcessIteration() {
		return processIteration;
	}

	public void setProcessIteration(short processIteration) {
		this.processIteration = processIteration;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessageDetail() {
		return messageDetail;
	}

	public void setMessageDetail(String messageDetail) {
		this.messageDetail = messageDetail;
	}
}
