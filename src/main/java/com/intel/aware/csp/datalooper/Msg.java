/*
 * Runnable base that stores its constructor arguments in messageArgs for run.
 */
package com.intel.aware.csp.datalooper;

public abstract class Msg implements Runnable {
    protected Object[] messageArgs;

    public Msg(Object... args) {
        messageArgs = args;
    }
}
