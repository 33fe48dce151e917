package com.intel.context.provider.network;

import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Network figures that TrafficStats does not give: the device's IP address, and the byte counters
 * of the kernel's interface table for when TrafficStats reports UNSUPPORTED.
 */
public final class NetworkStats {
    private static final String TAG = NetworkStats.class.getSimpleName();

    /**
     * Kernel table of per-interface counters: two header lines, then "iface: rx_bytes rx_packets ...
     * (8 receive columns) tx_bytes ...".
     */
    private static final String DEV_FILE = "/proc/net/dev";

    private NetworkStats() {
    }

    /**
     * The IPv4 address of the first interface that is up and not loopback, or null if none has one.
     */
    public static String getIpAddress() {
        try {
            for (NetworkInterface iface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!iface.isUp() || iface.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(iface.getInetAddresses())) {
                    if (address.getAddress().length == 4 && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            Log.e(TAG, "Unable to read the network interfaces");
        } catch (NullPointerException e) {
            // getNetworkInterfaces returns null when the device has no interface.
        }
        return null;
    }

    /**
     * Bytes received since boot on all interfaces but loopback, 0 if the table cannot be read.
     */
    public static long getRxBytes() {
        return sumColumn(0);
    }

    /**
     * Bytes sent since boot on all interfaces but loopback, 0 if the table cannot be read.
     */
    public static long getTxBytes() {
        return sumColumn(8);
    }

    private static long sumColumn(int column) {
        long total = 0;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(DEV_FILE));
            String line;
            while ((line = reader.readLine()) != null) {
                int colon = line.indexOf(':');
                if (colon < 0 || line.substring(0, colon).trim().equals("lo")) {
                    continue;
                }
                String[] fields = line.substring(colon + 1).trim().split("\\s+");
                if (fields.length > column) {
                    total += Long.parseLong(fields[column]);
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "Unable to read " + DEV_FILE);
            return 0;
        } catch (NumberFormatException e) {
            Log.e(TAG, "Unexpected format in " + DEV_FILE);
            return 0;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // nothing left to read
                }
            }
        }
        return total;
    }
}
