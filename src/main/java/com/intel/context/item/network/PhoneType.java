package com.intel.context.item.network;

/**
 * The device phone type
 */

public enum PhoneType {

    /**
     * NONE
     */
    NONE,
    
    /**
     * GSM
     */
    GSM,
    
    /**
     * CDMA
     */
    CDMA,
    
    /**
     * SIP
     */
    SIP;

}
