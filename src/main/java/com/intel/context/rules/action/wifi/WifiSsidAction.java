package com.intel.context.rules.action.wifi;

import android.net.wifi.WifiConfiguration;
import android.util.Log;

import java.util.List;

/**
 * For convenience we send the String for the SSID to connect versus the MAC address of the access point.
 */
public final class WifiSsidAction {

    /**
     * Log tag identifier.
     */
    private final String logTag = WifiSsidAction.class.getSimpleName();

    /**
     * State to set the wifi.
     */
    private boolean enabled;

    /**
     * Configured AP name to connect.
     */
    private String ssid;

    /**
     * Null is allowed; apply() then does nothing at all, not even toggling Wi-Fi.
     */
    private WifiManagerWrapper wifiController;

    /**
     * A non-empty ssid requires enabled to be true. A null or empty ssid is accepted with either
     * state and only toggles Wi-Fi.
     */
    public WifiSsidAction(WifiManagerWrapper wifiController, boolean enabled, String ssid) {

        if (ssid != null && ssid.length() > 0 && !enabled) {
            throw new IllegalArgumentException("When specified a ssid the enabled parameter must be set to TRUE");
        }

        this.wifiController = wifiController;

        this.enabled = enabled;
        this.ssid = ssid;
    }

    public final void apply() {
        if (this.wifiController != null) {

            this.wifiController.setWifiEnabled(enabled);

            // The connection runs on its own thread because the saved-network list stays null
            // until Wi-Fi is on, and waiting for it must not block the caller.
            if (this.ssid != null && this.ssid.length() > 0) {
                Runnable connectSsid = new ConnectionTask();
                Thread newThread = new Thread(connectSsid);
                newThread.start();
            }
        }
    }

    /**
     * Convenience class to call the connection of an specific SSDI asynchronously,
     * because it needs to be executed after enabling the wifi, but checking the network list.
     * Follow that a "sleep" is necessary.
     */
    final class ConnectionTask implements Runnable {

        /**
         * Main point to connect a wifi.
         */
        @Override
        public void run() {
            wifiController.disconnect(); // only connect one at the same time

            // Check WHILE it's enabled otherwise is null.
            int count = 0;
            // Polls at most 3 times, 1500 ms apart, so it gives up after about 4.5 s. If the list
            // is still null, no network is enabled.
            while (wifiController.getConfiguredNetworks() == null && count < 3) {
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    // An interrupt is only logged. The attempt is still counted and polling goes
                    // on.
                    e.getMessage();
                    Log.e(logTag, "ConnectionTask::run failed");
                }
                count++;
            }

            List<WifiConfiguration> wifiConfList = wifiController.getConfiguredNetworks();
            if (wifiConfList != null) {
                for (WifiConfiguration configuration : wifiConfList) {

                    // Android add quotes to the string.
                    String currentSsid = configuration.SSID.replaceAll("\"", "");
                    // The comparison ignores case and all quote characters. Every saved network
                    // that matches is enabled in turn.
                    if (currentSsid.equalsIgnoreCase(ssid)) {
                        wifiController.enableNetwork(configuration.networkId, true);
                    }
                }
            }
        }

    }
}
