/*
 * Holds fixed provider settings for each rule operation mode. A static initializer fills one map
 * per mode (FAST, REGULAR, ECONOMY) from ContextType to an Android Bundle of provider options,
 * plus a map from mode to an integer interval. getBundle picks the map by mode and returns the
 * stored Bundle for a type, and getIntervalForMode reads the interval map. All data is static and
 * built when the class loads, so lookups work whether or not getInstance was called.
 */
package com.intel.context.rules.engine;

import android.os.Bundle;

import com.intel.context.RuleManager.RULE_OPERATION_MODE;
import com.intel.context.item.ContextType;

import java.util.HashMap;
import java.util.Map;

public final class ProviderSettings {

    /**
     * Singleton instance.
     */
    private static ProviderSettings instance;
    /**
     * Collection of settings indexed by providers required by fast rules.
     */
    private static HashMap<ContextType, Bundle> fastBundles = new HashMap<ContextType, Bundle>();
    /**
     * Collection of settings indexed by providers required by regular rules.
     */
    private static HashMap<ContextType, Bundle> regularBundles;
    /**
     * Collection of settings indexed by providers required by economy rules.
     */
    private static HashMap<ContextType, Bundle> economyBundles;
    /**
     * Interval for each rule operation mode.
     */
    private static Map<RULE_OPERATION_MODE, Integer> intervalsByMode;


    static {

        // ////////////////////////////////////////////
        // ProviderSettings for FAST RULES

        Bundle settingsForFastMode = new Bundle();

        // PEDOMETER and ACTIVITY_RECOGNITION take a MODE string, which is "fast" here, "regular"
        // in the regular map and "slow" in the economy map.
        settingsForFastMode.putString("MODE", "fast");
        fastBundles.put(ContextType.PEDOMETER, settingsForFastMode);

        // A fresh Bundle is created before every put because the map keeps the reference: reusing
        // one Bundle would make every type share it, with later putLong and putInt calls
        // overwriting earlier keys for all of them.
        settingsForFastMode = new Bundle();
        // AUDIO's INTERVAL is a long: 20 here, 120 for regular and 3600 for economy, so economy is
        // 180 times the fast value.
        settingsForFastMode.putLong("INTERVAL", 20);
        fastBundles.put(ContextType.AUDIO, settingsForFastMode);

        settingsForFastMode = new Bundle();
        settingsForFastMode.putString("MODE", "fast");
        fastBundles.put(ContextType.ACTIVITY_RECOGNITION, settingsForFastMode);

        settingsForFastMode = new Bundle();
        settingsForFastMode.putInt("MONITOR_INTERVAL", 3000);
        fastBundles.put(ContextType.APPS, settingsForFastMode);

        settingsForFastMode = new Bundle();
        settingsForFastMode.putInt("MONITOR_INTERVAL", 60000);
        settingsForFastMode.putString("OPERATION_MODE", "FULL_MODE");
        fastBundles.put(ContextType.BATTERY, settingsForFastMode);

        settingsForFastMode = new Bundle();
        settingsForFastMode.putInt("MONITOR_INTERVAL", 15000);
        settingsForFastMode.putString("OPERATION_MODE", "FULL_MODE");
        fastBundles.put(ContextType.BEACONS, settingsForFastMode);

        settingsForFastMode = new Bundle();
        settingsForFastMode.putInt("SCAN_INTERVAL", 3000);
        settingsForFastMode.putInt("MONITOR_INTERVAL", 7000);
        fastBundles.put(ContextType.BEACONS, settingsForFastMode);

        settingsForFastMode = new Bundle();
        // CALENDAR's INTERVAL and the MONITOR_INTERVAL of CONTACTS and NETWORK are longs, while
        // APPS, BATTERY and BEACONS store MONITOR_INTERVAL as an int. Bundle's typed getters return the default when the type does
        // not match, so a reader must use the same type.
        settingsForFastMode.putLong("INTERVAL", 900000);
        fastBundles.put(ContextType.CALENDAR, settingsForFastMode);

        settingsForFastMode = new Bundle();
        // CALL is the only entry keyed by RINGS_PER_NOTIFICATION, an int that is 2 here, 3 for
        // regular and 4 for economy.
        settingsForFastMode.putInt("RINGS_PER_NOTIFICATION", 2);
        fastBundles.put(ContextType.CALL, settingsForFastMode);

        settingsForFastMode = new Bundle();
        // For CONTACTS the long MONITOR_INTERVAL is 3600000 here, three times that (10800000) for
        // regular and six times (21600000) for economy.
        settingsForFastMode.putLong("MONITOR_INTERVAL", 3600000);
        fastBundles.put(ContextType.CONTACTS, settingsForFastMode);

        settingsForFastMode = new Bundle();
        settingsForFastMode.putLong("MONITOR_INTERVAL", 600000);
        fastBundles.put(ContextType.NETWORK, settingsForFastMode);


        // ////////////////////////////////////////////
        // ProviderSettings for REGULAR RULES

        settingsForFastMode = new Bundle();
        settingsForFastMode.putString("MODE", "regular");
        // regularBundles and economyBundles are only declared above, so each map must be created
        // here before its first put; fastBundles is created at its declaration instead.
        regularBundles = new HashMap<ContextType, Bundle>();
        regularBundles.put(ContextType.PEDOMETER, settingsForFastMode);

        settingsForFastMode = new Bundle();
        settingsForFastMode.putLong("INTERVAL", 120);
        regularBundles.put(ContextType.AUDIO, settingsForFastMode);

        settingsForFastMode = new Bundle();
        settingsForFastMode.putString("MODE", "regular");
        regularBundles.put(ContextType.ACTIVITY_RECOGNITION, settingsForFastMode);

        settingsForFastMode = new Bundle();
        settingsForFastMode.putInt("MONITOR_INTERVAL", 10000);
        regularBundles.put(ContextType.APPS, settingsForFastMode);

        settingsForFastMode = new Bundle();
        settingsForFastMode.putInt("MONITOR_INTERVAL", 120000);
        settingsForFastMode.putString("OPERATION_MODE", "MEDIUM_MODE");
        regularBundles.put(ContextType.BATTERY, settingsForFastMode);

        settingsForFastMode = new Bundle();
        settingsForFastMode.putInt("MONITOR_INTERVAL", 60000);
        settingsForFastMode.putString("OPERATION_MODE", "MEDIUM_MODE");
        regularBundles.put(ContextType.BEACONS, settingsForFastMode);

        settingsForFastMode = new Bundle();
        settingsForFastMode.putInt("SCAN_INTERVAL", 5000);
        settingsForFastMode.putInt("MONITOR_INTERVAL", 25000);
        regularBundles.put(ContextType.BEACONS, settingsForFastMode);

        settingsForFastMode = new Bundle();
        settingsForFastMode.putLong("INTERVAL", 1800000);
        regularBundles.put(ContextType.CALENDAR, settingsForFastMode);

        settingsForFastMode = new Bundle();
        settingsForFastMode.putInt("RINGS_PER_NOTIFICATION", 3);
        regularBundles.put(ContextType.CALL, settingsForFastMode);

        settingsForFastMode = new Bundle();
        settingsForFastMode.putLong("MONITOR_INTERVAL", 10800000);
        regularBundles.put(ContextType.CONTACTS, settingsForFastMode);

        settingsForFastMode = new Bundle();
        settingsForFastMode.putLong("MONITOR_INTERVAL", 1800000);
        regularBundles.put(ContextType.NETWORK, settingsForFastMode);


        // ////////////////////////////////////////////
        // ProviderSettings for ECONOMY RULES

        settingsForFastMode = new Bundle();
        settingsForFastMode.putString("MODE", "slow");
        economyBundles = new HashMap<ContextType, Bundle>();
        economyBundles.put(ContextType.PEDOMETER, settingsForFastMode);

        settingsForFastMode = new Bundle();
        settingsForFastMode.putLong("INTERVAL", 3600);
        economyBundles.put(ContextType.AUDIO, settingsForFastMode);

        settingsForFastMode = new Bundle();
        settingsForFastMode.putString("MODE", "slow");
        economyBundles.put(ContextType.ACTIVITY_RECOGNITION, settingsForFastMode);

        settingsForFastMode = new Bundle();
        settingsForFastMode.putInt("MONITOR_INTERVAL", 20000);
        economyBundles.put(ContextType.APPS, settingsForFastMode);

        settingsForFastMode = new Bundle();
        settingsForFastMode.putInt("MONITOR_INTERVAL", 120000);
        settingsForFastMode.putString("OPERATION_MODE", "ECONOMIZER_MODE");
        economyBundles.put(ContextType.BATTERY, settingsForFastMode);

        settingsForFastMode = new Bundle();
        settingsForFastMode.putInt("MONITOR_INTERVAL", 120000);
        settingsForFastMode.putString("OPERATION_MODE", "ECONOMIZER_MODE");
        economyBundles.put(ContextType.BEACONS, settingsForFastMode);

        settingsForFastMode = new Bundle();
        settingsForFastMode.putInt("SCAN_INTERVAL", 1000);
        settingsForFastMode.putInt("MONITOR_INTERVAL", 119000);
        economyBundles.put(ContextType.BEACONS, settingsForFastMode);

        settingsForFastMode = new Bundle();
        settingsForFastMode.putLong("INTERVAL", 3600000);
        economyBundles.put(ContextType.CALENDAR, settingsForFastMode);

        settingsForFastMode = new Bundle();
        settingsForFastMode.putInt("RINGS_PER_NOTIFICATION", 4);
        economyBundles.put(ContextType.CALL, settingsForFastMode);

        settingsForFastMode = new Bundle();
        settingsForFastMode.putLong("MONITOR_INTERVAL", 21600000);
        economyBundles.put(ContextType.CONTACTS, settingsForFastMode);

        settingsForFastMode = new Bundle();
        settingsForFastMode.putLong("MONITOR_INTERVAL", 7200000);
        economyBundles.put(ContextType.NETWORK, settingsForFastMode);

        // ////////////////////////////////////////////
        // Intervals by operation mode

        intervalsByMode = new HashMap<RULE_OPERATION_MODE, Integer>();
        // The values are products such as 30 * 60 = 1800 for FAST, 3600 for REGULAR and 12 * 60 *
        // 60 = 43200 for ECONOMY; only these three modes get an entry.
        intervalsByMode.put(RULE_OPERATION_MODE.FAST, 30 * 60);
        intervalsByMode.put(RULE_OPERATION_MODE.REGULAR, 60 * 60);
        intervalsByMode.put(RULE_OPERATION_MODE.ECONOMY, 12 * 60 * 60);

    }

    /**
     * Creates the settings and registers it as the singleton instance.
     */
    public ProviderSettings() {
        // The constructor is public, so each new ProviderSettings replaces the registered
        // instance; with no instance fields, every instance behaves the same.
        instance = this;
    }

    /**
     * Get singleton instance.
     */
    public static ProviderSettings getInstance() {

        // Lazily creates the instance on first call; the static maps are already filled by then
        // because the static initializer runs when the class loads.
        if (instance == null) {
            instance = new ProviderSettings();
        }

        return instance;
    }

    /**
     * Returns the Bundle stored for the type under the given mode, or null when that mode's map
     * has no entry for the type; for example (FAST, AUDIO) gives the Bundle with INTERVAL 20,
     * while (FAST, LOCATION) gives null because no map holds LOCATION. The returned Bundle is the
     * one kept in the map, so changing it changes what later callers receive.
     */
    public static Bundle getBundle(final RULE_OPERATION_MODE mode, final ContextType type) {
        HashMap<ContextType, Bundle> hashMap = null;
        Bundle bundle = null;
        // Switching on a null enum throws NullPointerException; a mode not matched by any case
        // leaves hashMap null and the method returns null.
        switch (mode) {
            case ECONOMY:
                hashMap = economyBundles;
                break;
            case REGULAR:
                hashMap = regularBundles;
                break;
            case FAST:
                hashMap = fastBundles;
                break;
        }
        return hashMap != null && hashMap.containsKey(type) ? hashMap.get(type) : bundle;
    }

    /**
     * Returns the interval registered for the mode, or null for a mode absent from
     * intervalsByMode.
     */
    public static Integer getIntervalForMode(final RULE_OPERATION_MODE mode) {
        return intervalsByMode.get(mode);
    }
}
