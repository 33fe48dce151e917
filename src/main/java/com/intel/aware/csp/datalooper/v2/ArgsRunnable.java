/*
 * Base for Runnables that carry positional arguments, read back by index.
 */
package com.intel.aware.csp.datalooper.v2;

public abstract class ArgsRunnable implements Runnable {

    protected Object[] args;

    public ArgsRunnable(Object... args) {
        this.args = args;
    }
}
