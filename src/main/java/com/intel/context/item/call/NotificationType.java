package com.intel.context.item.call;

/**
 * Defines the enumeration of the possible notification types. <br>
 * Call notification will belong to one of the following items:
 * <ul>
 * <li>Normal
 * <li>Silent
 * <li>Vibration
 * <li>Unknown
 * </ul>
 */
public enum NotificationType {
    /**
     * The constant is VIBRATE, not Vibration as listed above.
     */
    NORMAL, SILENT, VIBRATE, UNKNOWN
}
