// Stand-in for the host (process-monitoring API): step operations by their wire code.
package com.webmethods.common.mapi;

public enum StepControlOperationType {
	START(0), STOP(1), ADD_INFO(2);

	private final int ordinalValue;

	StepControlOperationType(int ordinalValue) {
		this.ordinalValue = ordinalValue;
	}

	public int getOrdinalValue() {
		return ordinalValue;
	}

	public static StepControlOperationType getTypeByOrdinalValue(int ordinalValue) {
		for (StepControlOperationType type : values()) {
			if (type.ordinalValue == ordinalValue) {
				return type;
			}
		}
		throw new IllegalArgumentException("Unknown step operation code: " + ordinalValue);
	}
}
