// Stand-in for the host (data-access service client types): a failed extraction.
package com.webmethods.bpo.service.data.access;

public class DataAccessException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public DataAccessException(String message) {
		super(message);
	}
}
