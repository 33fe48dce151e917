package com.intel.context.option;

/**
 * This enum enlists the sensitivity of the context type
 */

public enum Sensitivity {

    /**
     * The sensitivity is low, that means an high confidence level and a lower rate of false
     * positives.
     */
    LOW, 

    /** The sensitivity is middle */
    MIDDLE, 

    /**
     * The sensitivity is high, that means a lower confidence level and a higher rate of false
     * positives.
     */
    HIGH;

}
