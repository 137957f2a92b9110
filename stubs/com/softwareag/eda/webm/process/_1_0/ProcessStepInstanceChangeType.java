// Stand-in for the host (event bus): a process event body type.
package com.softwareag.eda.webm.process._1_0;

public class ProcessStepInstanceChangeType {
	private ProcessModelType processModel;
	private ProcessInstanceType processInstance;
	private ProcessStepModelType processStepModel;
	private ProcessStepInstanceType processStepInstance;
	private ProcessBusinessDataAnyType businessData;
	private String status;

	public void setProcessModel(ProcessModelType value) {
		this.processModel = value;
	}

	public void setProcessInstance(ProcessInstanceType value) {
		this.processInstance = value;
	}

	public void setProcessStepModel(ProcessStepModelType value) {
		this.processStepModel = value;
	}

	public void setProcessStepInstance(ProcessStepInstanceType value) {
		this.processStepInstance = value;
	}

	public void setBusinessData(ProcessBusinessDataAnyType value) {
		this.businessData = value;
	}

	public void setStatus(String value) {
		this.status = value;
	}
}
