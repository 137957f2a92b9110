// Stand-in for the host (event bus): a process event body type.
package com.softwareag.eda.webm.process._1_0;

public class ProcessInstanceChangeType {
	private ProcessModelType processModel;
	private ProcessInstanceWithParentType processInstance;
	private String status;

	public void setProcessModel(ProcessModelType value) {
		this.processModel = value;
	}

	public void setProcessInstance(ProcessInstanceWithParentType value) {
		this.processInstance = value;
	}

	public void setStatus(String value) {
		this.status = value;
	}
}
