package com.intel.context.timer;

/**
 * Interface class for expiry listeners when using events with an expiry.
 */

public interface ExpiryListener {
    /** onExpired is called when an associated alarm timer has expired.
     *
     */
    public abstract void onExpired();
}
