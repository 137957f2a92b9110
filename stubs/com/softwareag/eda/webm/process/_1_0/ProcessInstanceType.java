// Stand-in for the host (event bus): a process event body type.
package com.softwareag.eda.webm.process._1_0;

import java.math.BigInteger;

public class ProcessInstanceType {
	private String id;
	private BigInteger iteration;

	public void setID(String value) {
		this.id = value;
	}

	public void setIteration(BigInteger value) {
		this.iteration = value;
	}
}
