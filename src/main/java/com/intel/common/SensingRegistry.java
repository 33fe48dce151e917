package com.intel.common;

import com.intel.context.Sensing;

/**
 * Process-wide holder for one Sensing instance. Access is not synchronized.
 */
public final class SensingRegistry {
    private static Sensing sensing = null;

    // Only replaces an existing instance when clearing it with null
    public static final void setSensing(Sensing sensing) {
        // The first non-null value is kept. Later non-null values are ignored until a null call
        // clears it.
        if (SensingRegistry.sensing == null || sensing == null) {
            SensingRegistry.sensing = sensing;
        }
    }

    public static final Sensing getSensing() {
        return sensing;
    }
}
