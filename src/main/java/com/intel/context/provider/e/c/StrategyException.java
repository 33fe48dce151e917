package com.intel.context.provider.e.c;

/**
 * Class for the strategy layer exceptions.
 * <p>
 * It extends the Exception class.
 *
 */
public final class StrategyException extends Exception {
	/**
	 * Fixed so the serialized form stays compatible across builds.
	 */
	private static final long serialVersionUID = 7737183449792879L;
	
	public StrategyException() {
		super();
	}
	public StrategyException(String message) {
		super(message);
	}
}
