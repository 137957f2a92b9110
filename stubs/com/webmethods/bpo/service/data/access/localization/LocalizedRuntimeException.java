// Stand-in for the host (data-access service client types): an exception that carries a message key and its arguments.
package com.webmethods.bpo.service.data.access.localization;

public class LocalizedRuntimeException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	private final String key;
	private final Object[] args;

	public LocalizedRuntimeException(String message, Throwable cause, String key, Object[] args) {
		super(message, cause);
		this.key = key;
		this.args = args;
	}

	public String getKey() {
		return key;
	}

	public Object[] getArgs() {
		return args;
	}
}
