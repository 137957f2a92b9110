// Stand-in for the host (event bus): a process event body type.
package com.softwareag.eda.webm.process._1_0;

public class ProcessParentType {
	private ProcessModelType processModel;
	private ProcessInstanceType processInstance;

	public void setProcessModel(ProcessModelType value) {
		this.processModel = value;
	}

	public void setProcessInstance(ProcessInstanceType value) {
		this.processInstance = value;
	}
}
