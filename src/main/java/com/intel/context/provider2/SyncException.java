package com.intel.context.provider2;

/**
 * SyncException is thrown by the synchronization service when an error occurs
 * while trying to execute or apply an strategy
 * 
 * 
 */
public final class SyncException extends Exception {

	/** Serialized */
	private static final long serialVersionUID = 247712316229625762L;

	/**
	 * Constructor
	 * 
	 * @param message
	 *            message to be stored.
	 */
	public SyncException(String message) {
		// Only a message is carried; the wrapping callers in this package pass the cause's
		// message, not the cause itself.
		super(message);
	}
}
