// Stand-in for the host (event bus): the business data of a step event, any XML elements.
package com.softwareag.eda.webm.process._1_0;

import java.util.ArrayList;
import java.util.List;

public class ProcessBusinessDataAnyType {
	private final List<Object> any = new ArrayList<Object>();

	public List<Object> getAny() {
		return any;
	}
}
