/*
 * Listens for connectivity broadcasts and, while a network is connected, builds a Network item
 * from telephony, traffic, IP and Wi-Fi data and publishes it through the provider publisher.
 * Session data lives in static fields, so every receiver instance shares it. The connection start
 * time and byte-counter baselines are captured on the first report of a connection and cleared
 * when no connected network is seen. Reports are throttled to one per
 * PollingNetworkProvider.timeWindow, and an item is published only when the hash of its state
 * value differs from the last one published.
 */
package com.intel.context.provider.network.state;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.intel.aware.awareservice.client.AwareClientUtils;
import com.intel.context.item.Network;
import com.intel.context.item.network.NetworkInformation;
import com.intel.context.item.network.NetworkType;
import com.intel.context.item.network.PhoneType;
import com.intel.context.item.network.WifiSecurityType;
import com.intel.context.provider.IProviderPublisher;
import com.intel.context.provider.network2.PollingNetworkProvider;
import com.intel.context.provider.network.NetworkStats;
import com.intel.context.statemanager.itemhelpers.ItemHelper;
import com.intel.context.util.SizeConverter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A Broadcast receiver that updates the network context type with the gathered data from the state.
 */
public final class NetworkReceiver extends BroadcastReceiver {

    /**
     * Start time and traffic counters recorded when the current connection was first reported. All
     * three return to 0 on disconnect, and a zero connectedSince means a new baseline is needed.
     */
    private static long connectedSince = 0, rxBaseline = 0, txBaseline = 0;
    /**
     * Time of the last report pass, updated even when the item was unchanged and not published.
     */
    private static long lastReportTime = 0;
    /**
     * Hash of the state value last published, used to suppress identical updates.
     */
    private static int lastStateHash = 0;

    private Context context;
    private final IProviderPublisher publisher;

    public NetworkReceiver(IProviderPublisher publisher) {
        this.publisher = publisher;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {

        this.context = context;
        // Starts from empty values that the steps below overwrite; the numeric setters ignore
        // negative input.
        final NetworkState state = new NetworkState("", PhoneType.NONE, "", 0, null, false,0,0.0f,0.0f);

        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        final long now = Calendar.getInstance().getTimeInMillis();

        if (activeNetwork != null && activeNetwork.isConnected()) {
            // With timeWindow at 5000, a broadcast 3000 ms after the last report is ignored, while
            // one at 6000 ms is processed.
            if (publisher != null && now - lastReportTime > PollingNetworkProvider.timeWindow) {

                if (connectedSince == 0) {
                    connectedSince = Calendar.getInstance().getTimeInMillis();
                    rxBaseline = getRxBytes();
                    txBaseline = getTxBytes();
                }

                final TelephonyManager telephonyManager = (TelephonyManager) this.context
                        .getSystemService(Context.TELEPHONY_SERVICE);

                state.setIp(NetworkStats.getIpAddress());
                // The loop below maps this code to PhoneType using 0 for NONE, 1 for GSM, 2 for
                // CDMA and 3 for SIP, matching the TelephonyManager phone type constants. An
                // unmatched code leaves NONE, and an enum constant outside these four throws
                // IllegalArgumentException.
                int code = telephonyManager.getPhoneType();
                // Find the PhoneType whose telephony code matches, NONE if there is none
                PhoneType phoneType = PhoneType.NONE;
                for (PhoneType type : PhoneType.values()) {
                    if (type == null) {
                        throw new IllegalArgumentException("Invalid NetworkType");
                    }
                    int typeCode;
                    if (type.equals(PhoneType.CDMA)) {
                        typeCode = 2;
                    } else if (type.equals(PhoneType.GSM)) {
                        typeCode = 1;
                    } else if (type.equals(PhoneType.NONE)) {
                        typeCode = 0;
                    } else if (type.equals(PhoneType.SIP)) {
                        typeCode = 3;
                    } else {
                        throw new IllegalArgumentException("Invalid NetworkType");
                    }
                    if (typeCode == code) {
                        phoneType = type;
                        break;
                    }
                }
                state.setPhoneType(phoneType);
                state.setNetworkType(telephonyManager.getNetworkType());
                state.setRoamingActive(activeNetwork.isRoaming());

                if (telephonyManager.getCellLocation() != null) {
                    state.setCellLocation(telephonyManager.getCellLocation().toString());
                }

                state.setOnlineTime(connectedSince);
                // Traffic is the growth of the device-wide counters since the baseline, in
                // megabytes; the setter ignores a negative difference, leaving 0.
                state.setTrafficReceived(SizeConverter.toMegabytes(getRxBytes() - rxBaseline));
                state.setTrafficSent(SizeConverter.toMegabytes(getTxBytes() - txBaseline));

                state.setIp(NetworkStats.getIpAddress());

                final WifiManager wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
                if (wifiManager.isWifiEnabled()) {
                    final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    // Only a completed association counts as Wi-Fi; otherwise the telephony
                    // network type set above stays.
                    if (wifiInfo.getSupplicantState() == SupplicantState.COMPLETED) {
                        // Overwrite networkType as WIFI to display WIFI related info
                        state.setNetworkType(AwareClientUtils.codeForNetworkType(NetworkType.WIFI));
                        // SSID and capabilities start empty and are filled by collectNearNetworks
                        // from the scan entry of the connected access point. If no entry matches,
                        // capabilities stays empty and parses as OPEN.
                        final WifiConnectionInfo wifi = new WifiConnectionInfo(wifiInfo.getLinkSpeed(), "", "",
                                wifiInfo.getRssi(), null);
                        wifi.setNearNetworks(collectNearNetworks(wifiManager, wifi));
                        state.setWifiDetails(wifi);
                    }
                }

                // Send new state as update to state
                if (publisher != null && state != null) {
                    final Network networkItem = new Network();
                    networkItem.setPhoneType(state.getPhoneType());
                    networkItem.setNetworkType(AwareClientUtils.networkTypeFromCode(state.getNetworkType()));
                    networkItem.setRoamingActive(state.isRoamingActive());
                    if (state.getCellLocation() != null) {
                        // Brackets are stripped from the cell location's string form.
                        networkItem.setCellLocation(state.getCellLocation().replace("[", "").replace("]", ""));
                    }

                    final long systemOnlineTimeStartedAt = state.getOnlineTime();
                    // Online time is reported in whole hours, truncated: a connection 5,400,000 ms
                    // (90 minutes) old gives 1.
                    final long systemOnlineTime = Calendar.getInstance().getTimeInMillis() - systemOnlineTimeStartedAt;

                    networkItem.setOnlineTime(connectedSince > 0 ? (int) (systemOnlineTime / (60 * 60 * 1000)) : 0);
                    networkItem.setTrafficReceived(state.getTrafficReceived());
                    networkItem.setTrafficSent(state.getTrafficSent());
                    networkItem.setIp(state.getIp());

                    // The Wi-Fi fields are set only when the state was switched to the Wi-Fi type
                    // above.
                    if (state.isWifi() && state.getWifiConnection() != null) {
                        WifiConnectionInfo connection = state.getWifiConnection();
                        networkItem.setLinkSpeed(connection.getLinkSpeed());
                        networkItem.setSsid(connection.getSsid());
                        networkItem.setSecurityType(parseSecurityType(connection.getCapabilities()));
                        networkItem.setSignalStrength(AwareClientUtils.wifiSignalStrengthForRssi(connection.getRssi()));
                        networkItem.setNearNetworks(connection.getNearNetworks());
                    }

                    // An unchanged state value yields the same hash and is not published again.
                    final int hash = ItemHelper.getStateValue(networkItem).hashCode();
                    if (publisher != null && lastStateHash != hash) {
                        // Publish through the IProviderPublisher
                        publisher.updateState(networkItem);
                        lastStateHash = hash;
                    }
                    lastReportTime = Calendar.getInstance().getTimeInMillis();
                }
            }
        } else {
            // Any broadcast without a connected network clears the session, so the next connected
            // broadcast restarts online time and traffic from zero.
            rxBaseline = 0;
            txBaseline = 0;
            connectedSince = 0;
        }
    }

    private static long getRxBytes() {
        long rxBytes = TrafficStats.getTotalRxBytes();
        // When TrafficStats reports UNSUPPORTED, NetworkStats supplies the count instead.
        return rxBytes == TrafficStats.UNSUPPORTED ? NetworkStats.getRxBytes() : rxBytes;
    }

    private static long getTxBytes() {
        long txBytes = TrafficStats.getTotalTxBytes();
        return txBytes == TrafficStats.UNSUPPORTED ? NetworkStats.getTxBytes() : txBytes;
    }

    /**
     * Reads the scan results once. The entry whose BSSID equals the connected one supplies the
     * connection's SSID and capabilities, and every other entry is grouped by SSID, keeping the
     * strongest access point per SSID. The stored signal is a level, so rssiForWifiSignalStrength
     * turns it back into an RSSI before comparing, and an equal value replaces the stored entry.
     * The connected SSID is then dropped, so other access points of the same network are not
     * listed as nearby.
     */
    private ArrayList<NetworkInformation> collectNearNetworks(final WifiManager wifiManager,
            final WifiConnectionInfo wifi) {
        final Map<String, NetworkInformation> bssids = new HashMap<String, NetworkInformation>();
        final WifiInfo info = wifiManager.getConnectionInfo();
        final List<ScanResult> results = wifiManager.getScanResults();
        for (ScanResult result : results) {
            if (info.getBSSID() != null && info.getBSSID().equals(result.BSSID)) {
                wifi.setCapabilities(result.capabilities);
                wifi.setSsid(result.SSID);
            } else {
                if (bssids.containsKey(result.SSID)) {
                    if (result.level >= AwareClientUtils.rssiForWifiSignalStrength(bssids.get(result.SSID)
                            .getSignalStrength())) {
                        bssids.put(result.SSID, toNetworkInformation(result));
                    }
                } else {
                    bssids.put(result.SSID, toNetworkInformation(result));
                }
            }
        }
        if (bssids.containsKey(wifi.getSsid())) {
            bssids.remove(wifi.getSsid());
        }
        return new ArrayList<NetworkInformation>(bssids.values());
    }

    /**
     * Maps the scan result's RSSI to a signal strength level and derives its security type.
     */
    private NetworkInformation toNetworkInformation(final ScanResult result) {
        final NetworkInformation network = new NetworkInformation();
        network.setSsid(result.SSID);
        network.setSecurityType(parseSecurityType(result.capabilities));
        network.setSignalStrength(AwareClientUtils.wifiSignalStrengthForRssi(result.level));
        return network;
    }

    /**
     * WPA2 is tested before WPA because "WPA2" contains "WPA": "[WPA2-PSK-CCMP][ESS]" gives WPA2,
     * "[WPA-PSK-TKIP]" gives WPA, "[WEP]" gives WEP and "[ESS]" gives OPEN.
     */
    private static WifiSecurityType parseSecurityType(final String capabilities) {
        return capabilities.contains("WPA2") ? WifiSecurityType.WPA2
                : (capabilities.contains("WPA") ? WifiSecurityType.WPA : (capabilities.contains("WEP") ? WifiSecurityType.WEP
                        : WifiSecurityType.OPEN));
    }

}
