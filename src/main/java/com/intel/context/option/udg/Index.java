package com.intel.context.option.udg;

/**
 * description of gesture index. Be applicable to method
 *{@link UDGOptionBuilder#setIndex(Index)},
 *{@link UDGOptionBuilder#setFilter(Index[])}
 */
public enum Index {
    /**
     * index of the first gesture/posture
     */
    FIRST,
    /**
     * index of the second gesture/posture
     */
    SECOND,
    /**
     * nothing detected
     */
    NONE
}
