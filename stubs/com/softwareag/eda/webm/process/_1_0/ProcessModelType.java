// Stand-in for the host (event bus): a process event body type.
package com.softwareag.eda.webm.process._1_0;

public class ProcessModelType {
	private String id;
	private String displayName;
	private String version;

	public void setID(String value) {
		this.id = value;
	}

	public void setDisplayName(String value) {
		this.displayName = value;
	}

	public void setVersion(String value) {
		this.version = value;
	}
}
