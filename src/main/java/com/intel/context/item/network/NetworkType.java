package com.intel.context.item.network;

/**
 * Type of the network the device is connected to.
 */

public enum NetworkType {

    /**
     * 1xRTT
     */
    _1xRTT,

    /**
     * CDMA
     */
    CDMA,

    /**
     * EDGE
     */
    EDGE,

    /**
     * EVDO 0
     */
    EVDO_0,

    /**
     * EVDO A
     */
    EVDO_A,

    /**
     * GPRS
     */
    GPRS,

    /**
     * HSDPA
     */
    HSDPA,

    /**
     * HSPA
     */
    HSPA,

    /**
     * HSUPA
     */
    HSUPA,

    /**
     * IDEN
     */
    IDEN,

    /**
     * UMTS
     */
    UMTS,

    /**
     * Fallback mode.
     */
    UNKNOWN,

    /**
     * LTE
     */
    LTE,

    /**
     * HSPAP
     */
    HSPAP,

    /**
     * EVDO B
     */
    EVDO_B,

    /**
     * eHRPD
     */
    EHRPD,

    /**
     * WiFi
     */
    WIFI;

}
