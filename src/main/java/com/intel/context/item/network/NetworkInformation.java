package com.intel.context.item.network;

import com.google.gson.annotations.SerializedName;

import java.util.NoSuchElementException;

/**
 * Class containing network information details
 */

public class NetworkInformation {

    /**
     * SSID of the current Wi-Fi connection.
     */
    @SerializedName("ssid")
    private String mSsid;

    /**
     * Security type of the current WIFI connection
     */
    @SerializedName("securityType")
    private WifiSecurityType mSecurityType;

    /**
     * Signal strength of the current Wi-Fi connection
     */
    @SerializedName("signalStrength")
    private WifiSignalStrength mSignalStrength;

    /**
     * Sets the wifi name
     * @param ssid Wifi name
     */
    public final void setSsid(final String ssid) {
        // There is no constructor, so every field starts as null and each getter throws until its
        // setter is called. Setters accept null, which makes the value unavailable again.
        this.mSsid = ssid;
    }

    /**
     * Sets the wifi security type
     * @param securityType Wifi security type
     */
    public final void setSecurityType(final WifiSecurityType securityType) {
        this.mSecurityType = securityType;
    }

    /**
     * Sets the WiFi signal strength
     * @param signalStrength WiFi signal strength
     */
    public final void setSignalStrength(final WifiSignalStrength signalStrength) {
        this.mSignalStrength = signalStrength;
    }

    /**
     * Get WiFi name
     * @return WiFi name
     */
    public final String getSsid() {
        // A null field stands for a value that is not available. The getter throws
        // NoSuchElementException instead of returning null.
        if (mSsid == null) {
            throw new NoSuchElementException("ssid Unavailable");
        }
        return mSsid;
    }

    /**
     * Returns the security type of the current WIFI connection.
     * If this item is not available for the current WIFI connection, or no WIFI connection is active,
     * the exception is thrown.
     * @return the security type of the current WIFI connection
     */
    public final WifiSecurityType getSecurityType() {
        // Same rule as the SSID: a null security type throws rather than being returned.
        if (mSecurityType == null) {
            throw new NoSuchElementException("securityType Unavailable");
        }
        return mSecurityType;
    }

    /**
     * Returns the signal strength of the current Wi-Fi connection.
     * If this item is not available for the current Wi-Fi connection, or no Wi-Fi connection is active,
     * the exception is thrown.
     * @return the signal strength of the current Wi-Fi connection
     */
    public final WifiSignalStrength getSignalStrength() {
        // A missing signal strength throws NoSuchElementException. Callers that only need the SSID
        // are not affected.
        if (mSignalStrength == null) {
            throw new NoSuchElementException("signalStrength Unavailable");
        }
        return mSignalStrength;
    }
}
