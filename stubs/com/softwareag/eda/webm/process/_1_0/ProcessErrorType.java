// Stand-in for the host (event bus): a process event body type.
package com.softwareag.eda.webm.process._1_0;

public class ProcessErrorType {
	private String errorMessage;
	private String errorStackTrace;
	private String serviceName;

	public void setErrorMessage(String value) {
		this.errorMessage = value;
	}

	public void setErrorStackTrace(String value) {
		this.errorStackTrace = value;
	}

	public void setServiceName(String value) {
		this.serviceName = value;
	}
}
