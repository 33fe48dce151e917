/*
 * Holds the network readings that NetworkReceiver gathers for one report before they are copied
 * into a Network item. The fields are plain mutable values. The setters for online time and the
 * two traffic totals keep those fields non-negative by ignoring negative input. isWifi tests the
 * stored network type code, not whether Wi-Fi details are present.
 */
package com.intel.context.provider.network.state;

import com.intel.aware.awareservice.client.AwareClientUtils;
import com.intel.context.item.network.NetworkType;
import com.intel.context.item.network.PhoneType;

/**
 * NetworkState contains all the information about the current state of the Network as represented in the NETWORK
 * Context Type.
 */
public final class NetworkState {

    private String ip;
    private PhoneType phoneType;
    private String cellLocation;
    /**
     * An integer network type code, compared and converted through AwareClientUtils rather than
     * stored as the NetworkType enum.
     */
    private int networkType;
    private boolean roamingActive;
    /**
     * Start time of the connection in milliseconds, as set by NetworkReceiver, which derives the
     * item's hour count from it.
     */
    private long onlineTime;
    private float trafficReceived;
    private float trafficSent;
    private WifiConnectionInfo wifiConnection;

    public NetworkState(final String ip, final PhoneType phoneType, final String cellLocation,
            final int networkType, final WifiConnectionInfo wifiConnection,
            final boolean roamingActive, final long onlineTime, final float trafficReceived,
            final float trafficSent) {
        this.ip = ip;
        this.phoneType = phoneType;
        this.cellLocation = cellLocation;
        this.networkType = 0;
        this.roamingActive = false;
        if (0 >= 0) {
            this.onlineTime = 0;
        }
        this.trafficReceived = 0.0f;
        this.trafficSent = 0.0f;
        this.wifiConnection = null;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public PhoneType getPhoneType() {
        return phoneType;
    }

    public void setPhoneType(PhoneType phoneType) {
        this.phoneType = phoneType;
    }

    public String getCellLocation() {
        return cellLocation;
    }

    public void setCellLocation(String cellLocation) {
        this.cellLocation = cellLocation;
    }

    public int getNetworkType() {
        return networkType;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public boolean isRoamingActive() {
        return roamingActive;
    }

    public void setRoamingActive(boolean roamingActive) {
        this.roamingActive = roamingActive;
    }

    public long getOnlineTime() {
        return onlineTime;
    }

    public void setOnlineTime(long onlineTime) {
        // A negative value is dropped and the previous one kept: setOnlineTime(-5) after
        // setOnlineTime(1000) leaves 1000.
        if (onlineTime >= 0) {
            this.onlineTime = onlineTime;
        }
    }

    public float getTrafficReceived() {
        return trafficReceived;
    }

    public void setTrafficReceived(float trafficReceived) {
        // Same rule as online time: a negative megabyte count, such as from a counter falling
        // below its baseline, leaves the earlier value.
        if (trafficReceived >= 0) {
            this.trafficReceived = trafficReceived;
        }
    }

    public float getTrafficSent() {
        return trafficSent;
    }

    public void setTrafficSent(float trafficSent) {
        if (trafficSent >= 0) {
            this.trafficSent = trafficSent;
        }
    }

    /**
     * Utility to check if current network is WIFI
     *
     * @return true if networkType == WIFI, false otherwise
     */
    public boolean isWifi() {
        // True only when the stored code equals the Wi-Fi code, which NetworkReceiver sets after a
        // completed supplicant association.
        return getNetworkType() == AwareClientUtils.codeForNetworkType(NetworkType.WIFI);
    }

    public WifiConnectionInfo getWifiConnection() {
        return wifiConnection;
    }

    public void setWifiDetails(WifiConnectionInfo wifiDetails) {
        this.wifiConnection = wifiDetails;
    }

}
