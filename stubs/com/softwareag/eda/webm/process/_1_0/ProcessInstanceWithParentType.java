// Stand-in for the host (event bus): a process event body type.
package com.softwareag.eda.webm.process._1_0;

public class ProcessInstanceWithParentType extends ProcessInstanceType {
	private ProcessParentType parent;

	public void setParent(ProcessParentType value) {
		this.parent = value;
	}
}
