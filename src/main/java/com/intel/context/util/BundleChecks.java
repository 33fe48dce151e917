package com.intel.context.util;

import android.os.Bundle;

/**
 * Bundle and value helper methods.
 */
public final class BundleChecks {
    static {
        BundleChecks.class.getSimpleName();
    }

    /** Default empty private constructor. */
	private BundleChecks() {

	}

    /**
     * Check to see if the bundle has a matching type for the specified key.
     * @param bundle the bundle to check
     * @param type the type to check
     * @param key the key to check
     * @return true if the key is absent or the bundle type matches, false otherwise
     */
	public static boolean hasMatchingType(final Bundle bundle, final Class<?> type, final String key) {
		// An absent key matches; a present key must hold exactly this class, not a subclass. A
		// null value stored under the key throws NullPointerException.
		return !bundle.containsKey(key)
				|| (bundle.containsKey(key) && bundle.get(key).getClass() == type);
	}

    /**
     * Check to see if the value is present in the set of values.
     * This method will ignore case only if applied to String types.
     * @param value the value to search
     * @param values the set of values to check
     * @return true if the value exists in the given set, false otherwise
     */
	public static boolean containsValue(final Object value, final Object[] values) {
        // Strings match ignoring case; other values match only the same reference. An empty array
        // gives false.
        final boolean ignoreCase = value instanceof String;
		boolean valueFound = false;
        
		for (int i = 0; i < values.length; i++) {
			if ((ignoreCase && ((String) value).equalsIgnoreCase((String) values[i]))
					|| value == values[i]) {
				valueFound = true;
				break;
			}
		}
		
		return valueFound;
	}
}
