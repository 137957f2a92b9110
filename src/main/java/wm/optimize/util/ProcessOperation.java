/*
 * Process operations, each carrying a fixed byte code that getByteCode returns.
 */
package wm.optimize.util;

/**
 * webMethods Optimize process operation.
 */
public enum ProcessOperation {
	START((byte) 0), STOP((byte) 1), SUSPEND((byte) 2),
	/**
	 * CANCEL maps to 10, so its code differs from its ordinal.
	 */
	RESUME((byte) 3), CANCEL((byte) 10);

	private byte byteCode;

	ProcessOperation(byte byteCode) {
		this.byteCode = byteCode;
	}

	public byte getByteCode() {
		return this.byteCode;
	}
}
