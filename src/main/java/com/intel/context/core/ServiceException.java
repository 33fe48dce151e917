package com.intel.context.core;

/**
 * Exception that a local service is unable to execute a request.
 * 
 */
public final class ServiceException extends Exception {
	
	/**
	 * Fixed value keeps serialized instances readable across builds of this class.
	 */
	private static final long serialVersionUID = -4949419888068436984L;

	/**
	 * Construct a new service exception.
	 */
	public ServiceException() {
		super();
	}
	
	/**
	 * Construct a new service exception.
	 * @param message String detailed error message
	 */
	public ServiceException(final String message) {
		super(message);
	}
}
