// Stand-in for the host (Integration Server): the checked exception of a service.
package com.wm.app.b2b.server;

public class ServiceException extends Exception {
	private static final long serialVersionUID = 1L;

	public ServiceException(String message) {
		super(message);
	}

	public ServiceException(Throwable cause) {
		super(cause);
	}

	public ServiceException(Class<?> source, String message) {
		super(source.getName() + ": " + message);
	}
}
