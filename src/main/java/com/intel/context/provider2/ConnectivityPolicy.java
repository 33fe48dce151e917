package com.intel.context.provider2;

/**
 * Enumeration class to define the connectivity strategy to be applied when
 * synchronizing data to Intel Situation
 * 
 * 
 */
public enum ConnectivityPolicy {
	/** Operations involving the network are not allowed to be executed */
	DISABLED,
	/** Operation can be executed only when WiFi is available and active */
	WIFI,
	/** Operation can be executed only when Mobile is available and active */
	MOBILE,
	/** Operation can be executed using WiFi or Mobile if they are available */
	ALL;
}
