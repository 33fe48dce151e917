/*
 * Holds the Wi-Fi details of the current connection for NetworkReceiver. Link speed and RSSI come
 * from the connection info at construction, SSID and capabilities are filled in later from the
 * matching scan result, and nearby networks are attached afterwards. RSSI cannot change once set.
 */
package com.intel.context.provider.network.state;

import com.intel.context.item.network.NetworkInformation;

import java.util.ArrayList;

public final class WifiConnectionInfo {

    private int linkSpeed;
    private String ssid;
    private String capabilities;
    private final int rssi;
    private ArrayList<NetworkInformation> nearNetworks;

    public WifiConnectionInfo(final int linkSpeed, final String ssid, final String capabilities, final int rssi,
            final ArrayList<NetworkInformation> nearNetworks) {
        // A negative link speed is not stored, leaving the default 0.
        if (linkSpeed >= 0) {
            this.linkSpeed = linkSpeed;
        }
        this.ssid = ssid;
        this.capabilities = capabilities;
        this.rssi = rssi;
        this.nearNetworks = nearNetworks;
    }

    public int getLinkSpeed() {
        return this.linkSpeed;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getCapabilities() {
        return capabilities;
    }

    public void setCapabilities(String capabilities) {
        this.capabilities = capabilities;
    }

    public int getRssi() {
        return rssi;
    }

    public ArrayList<NetworkInformation> getNearNetworks() {
        return nearNetworks;
    }

    public void setNearNetworks(ArrayList<NetworkInformation> nearNetworks) {
        this.nearNetworks = nearNetworks;
    }

}
