// Stand-in for the host (event bus): a process event body type.
package com.softwareag.eda.webm.process._1_0;

import java.math.BigInteger;

public class ProcessStepInstanceType {
	private BigInteger iteration;

	public void setIteration(BigInteger value) {
		this.iteration = value;
	}
}
