// Stand-in for the host (event bus): a process event body type.
package com.softwareag.eda.webm.process._1_0;

public class ProcessStepModelType {
	private String id;
	private String displayName;

	public void setID(String value) {
		this.id = value;
	}

	public void setDisplayName(String value) {
		this.displayName = value;
	}
}
