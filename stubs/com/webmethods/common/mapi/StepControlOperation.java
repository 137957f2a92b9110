// Stand-in for the host (process-monitoring API): an operation on a step of a process instance.
package com.webmethods.common.mapi;

public class StepControlOperation extends ControlOperation {
	private final StepControlOperationType operation;
	private String stepName;
	private String stepExternalId;
	private String sourceStepName;
	private String sourceStepExternalId;
	private int stepIteration;
	private boolean globalBusinessData;

	public StepControlOperation(StepControlOperationType operation) {
		this.operation = operation;
	}

	public StepControlOperationType getOperation() {
		return operation;
	}

	public String getStepName() {
		return stepName;
	}

	public void setStepName(String stepName) {
		this.stepName = stepName;
	}

	public String getStepExternalId() {
		return stepExternalId;
	}

	public void setStepExternalId(String stepExternalId) {
		this.stepExternalId = stepExternalId;
	}

	public void setSourceStepName(String sourceStepName) {
		this.sourceStepName = sourceStepName;
	}

	public void setSourceStepExternalId(String sourceStepExternalId) {
		this.sourceStepExternalId = sourceStepExternalId;
	}

	public int getStepIteration() {
		return stepIteration;
	}

	public void setStepIteration(int stepIteration) {
		this.stepIteration = stepIteration;
	}

	public void setGlobalBusinessData(boolean globalBusinessData) {
		this.globalBusinessData = globalBusinessData;
	}
}
