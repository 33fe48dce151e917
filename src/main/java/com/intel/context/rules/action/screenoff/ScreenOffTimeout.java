package com.intel.context.rules.action.screenoff;

/**
 * Enum type to manage the screen off timeout, with the choices of the system's display settings
 */
public enum ScreenOffTimeout {

	SECONDS_15(15000), SECONDS_30(30000), MINUTE_1(60000), MINUTES_2(120000), MINUTES_5(300000),
	MINUTES_10(600000), MINUTES_30(1800000);

	/**
	 * The timeout in milliseconds.
	 */
	private int mMilliseconds;

	/**
	 * Constructor of the class.
	 */
	ScreenOffTimeout(final int milliseconds) {
		mMilliseconds = milliseconds;
	}

	/**
	 * Returns the timeout in milliseconds.
	 */
	public final int getScreenOffTimeoutMilliseconds() {
		return mMilliseconds;
	}
}
