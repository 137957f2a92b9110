// Stand-in for the host (process-monitoring API): process operations by their wire code.
package com.webmethods.common.mapi;

public enum ProcessControlOperationType {
	START(0), STOP(1), SUSPEND(2), RESUME(3), CANCEL(10);

	private final int ordinalValue;

	ProcessControlOperationType(int ordinalValue) {
		this.ordinalValue = ordinalValue;
	}

	public int getOrdinalValue() {
		return ordinalValue;
	}

	public static ProcessControlOperationType getTypeByOrdinalValue(int ordinalValue) {
		for (ProcessControlOperationType type : values()) {
			if (type.ordinalValue == ordinalValue) {
				return type;
			}
		}
		throw new IllegalArgumentException("Unknown process operation code: " + ordinalValue);
	}
}
