// Stand-in for the host (event bus): a process event body type.
package com.softwareag.eda.webm.process._1_0;

public class ProcessInstanceErrorType {
	private ProcessModelType processModel;
	private ProcessInstanceType processInstance;
	private ProcessErrorType processError;

	public void setProcessModel(ProcessModelType value) {
		this.processModel = value;
	}

	public void setProcessInstance(ProcessInstanceType value) {
		this.processInstance = value;
	}

	public void setProcessError(ProcessErrorType value) {
		this.processError = value;
	}
}
