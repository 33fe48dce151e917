package com.intel.context.util;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Utility class used to convert Bytes to Megabytes
 **/
public final class SizeConverter {

    /**
     * Private constructor of the {@link SizeConverter}
     */
    private SizeConverter() {
        // prevents instantiation
    }

    private static String TAG = SizeConverter.class.getSimpleName();

    /**
     * Utility method to convert Bytes, to a number to two decimals
     * converted in Megabytes
     *
     * @param bytes as long
     * @return Megabytes number converted to two decimals, or 0 if the conversion fails
     */
    public static float toMegabytes(long bytes) {
        float result = 0f;
        try {
            // Locale.US keeps the decimal separator a dot and grouping is off, so Float.parseFloat
            // below can read the formatted text back.
            final NumberFormat formatter = NumberFormat.getInstance(Locale.US);
            formatter.setMinimumFractionDigits(2);
            formatter.setMaximumFractionDigits(2);
            formatter.setGroupingUsed(false);

            // Rounds to two decimals: 1572864 bytes is 1.5 MB, formatted as "1.50" and parsed back
            // to 1.5.
            result = Float.parseFloat(formatter.format((float) bytes / (1024f * 1024f)));
        } catch (Exception e) {
            result = 0f;
        }
        return result;
    }
}
