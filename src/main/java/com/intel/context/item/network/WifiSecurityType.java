package com.intel.context.item.network;

/**
 * Security type of the current WIFI connection
 */

public enum WifiSecurityType {

    /**
     * Open mode
     */
    OPEN,

    /**
     * Authentication with WPA2
     */
    WPA2,

    /**
     * Authentication with WPA
     */
    WPA,

    /**
     * Authentication with WEP
     */
    WEP;

}
