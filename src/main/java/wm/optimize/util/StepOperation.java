/*
 * Step operations, each carrying a fixed byte code that getByteCode returns; here each code equals
 * its ordinal.
 */
package wm.optimize.util;

/**
 * webMethods Optimize step operation.
 */
public enum StepOperation {
	START((byte) 0), STOP((byte) 1), ADD_INFO((byte) 2);

	private byte byteCode;

	StepOperation(byte byteCode) {
		this.byteCode = byteCode;
	}

	public byte getByteCode() {
		return this.byteCode;
	}
}
