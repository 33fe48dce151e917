package com.intel.context.option.udg;

/**
 * EnrollCode description returns value after enroll on a UDG provider.
 */
public enum EnrollCode {
    /**
     * the enroll mode is ready
     */
    READY,
    /**
     * the first stage is passed
     */
    STAGE1_SUCCEED,
    /**
     * the second stage is passed
     */
    STAGE2_SUCCEED,
    /**
     * Both stages are passed
     */
    ALL_SUCCEED,
    /**
     * the enroll is failed
     */
    FAILED,
    /**
     * the gesture is dropped
     */
    IGNORED,
    /**
     * the similarity of two stages is weak
     */
    CONFUSED_WEAK_FORCE,
    /**
     * the gesture of two stages are utterly different
     */
    CONFUSED_UTTERLY_DIFFERENT
}
