package com.intel.context.historical;

import com.intel.context.exception.InvalidRangeParameter;

/**
 * Interface that is inherited by {@link Page}
 */
public interface RowIterator {

    /**
     * Gets the next {@link Page} of results.
     * @throws InvalidRangeParameter
     */
    void next() throws InvalidRangeParameter;
    /**
     * Gets the previous {@link Page} of results.
     * @throws InvalidRangeParameter
     */
    void previous() throws InvalidRangeParameter;
    /**
     * Change the {@link com.intel.context.historical.Page} cursor to the given position.
     * @param page The page that's desired.
     * @throws InvalidRangeParameter
     */
    void position(final int page) throws InvalidRangeParameter;
}
