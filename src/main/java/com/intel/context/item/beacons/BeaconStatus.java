package com.intel.context.item.beacons;

/**
 * Defines the enumeration of the possible states related with the distance to the bluetooth beacon:
 * -UNKNOWN = unknown distance
 * -IMMEDIATE = there's an immediate distance to the beacon
 * -NEAR = beacon is near
 * -FAR = beacon is far
 */
public enum BeaconStatus {
    /**
     * UNKNOWN differs from null: setStatus rejects null but accepts UNKNOWN.
     */
    UNKNOWN, IMMEDIATE, NEAR, FAR
}
