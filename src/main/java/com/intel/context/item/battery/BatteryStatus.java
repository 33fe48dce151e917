package com.intel.context.item.battery;

/**
 * Defines the enumeration of the possible battery status types.
 * <li> Unknown = unknown battery status
 * <li> Discharging = battery is discharging
 * <li> Not Charging = battery is connected to charger but not charging
 * <li> Charging = battery is charging
 * <li> Full = battery is full
 */
public enum BatteryStatus {
    /**
     * Declaration order differs from the list above; ordinals follow this order.
     */
    UNKNOWN, CHARGING, DISCHARGING, NOT_CHARGING, FULL
}
