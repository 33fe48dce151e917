package com.intel.context.item.network;

/**
 * Signal strength of the current Wi-Fi connection
 */

public enum WifiSignalStrength {

    /**
     * Wi-Fi signal is very low.
     */
    VERY_LOW,

    /**
     * Wi-Fi signal is low.
     */
    LOW,

    /**
     * Wi-Fi signal is good.
     */
    GOOD,

    /**
     * Wi-Fi signal is very good.
     */
    VERY_GOOD,

    /**
     * Wi-Fi signal is excellent.
     */
    EXCELLENT;

}
