package com.intel.context.timer;

/**
 * Timer interface.
 * Provides the ability to start and cancel timer operations.
 */

public interface Timer {
           
    /** Schedules an expiry at a time specified in seconds in the future.
     * The expiryListener will be called when the timer is elapsed.
     * @param seconds seconds until the expiry
     * @param expiryListener listener called on expiry
     * @throws TimerException if the timer is already in progress
     */
    public abstract void scheduleOnce(long seconds, ExpiryListener expiryListener)  throws TimerException;

    /** Schedules a repeating expiry at a time specified in seconds in the future.
     * The expiryListener will be called when the timer is elapsed every
     * time period specified by repeatSeconds. The timer can only be canceled with cancel().
     * @param repeatSeconds seconds between expiries
     * @param expiryListener listener called on each expiry
     * @throws TimerException if the timer is already in progress
     */
    public abstract void scheduleRepeating(long repeatSeconds, ExpiryListener expiryListener)  throws TimerException;
    
    /** Cancels the timer. Can be called with an already started timer or one that has elapsed.
     * @throws TimerException if the timer is not set
     */
    public abstract void cancel()  throws TimerException;
}
