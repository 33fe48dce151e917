/*
 * Thin wrapper that obtains the system WifiManager once from the given Context and hands enable,
 * configured-network listing, disconnect and enable-network calls to it, returning its results.
 */
package com.intel.context.rules.action.wifi;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.List;

public class WifiManagerWrapper {

	private WifiManager wifiManager;

	public WifiManagerWrapper(Context context){
		// The cast assumes the Context returns a WifiManager for WIFI_SERVICE.
		this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	}
	
	public boolean setWifiEnabled(boolean enabled) {
		return this.wifiManager.setWifiEnabled(enabled);
	}

	public List<WifiConfiguration> getConfiguredNetworks() {
		return this.wifiManager.getConfiguredNetworks();
	}

	public boolean disconnect() {
		return this.wifiManager.disconnect();
	}

	public boolean enableNetwork(int networkId, boolean disableOthers) {
		return this.wifiManager.enableNetwork(networkId, true);
	}
	
}
