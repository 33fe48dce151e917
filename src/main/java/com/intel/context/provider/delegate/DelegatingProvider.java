/*
 * Adapts a MonitorWorker to the IStateProvider lifecycle. Start builds a worker from the given
 * publisher and context and turns any construction failure into a ContextProviderException. Stop
 * shuts that worker down; the Bundle is ignored.
 */
package com.intel.context.provider.delegate;

import android.content.Context;
import android.os.Bundle;

import com.intel.context.exception.ContextProviderException;
import com.intel.context.provider.IProviderPublisher;
import com.intel.context.provider.IStateProvider;
import com.intel.context.provider.device.monitoring.delegate.monitor.MonitorWorker;

/**
 * DelegatingProvider a simple wrapper for the stateMonitor implementation.
 */

public final class DelegatingProvider implements IStateProvider {

    private MonitorWorker delegate;

    private IProviderPublisher publisher = null;

    /**
     * @inheritDoc
     */
    @Override
    public final void start(Context c, IProviderPublisher p, Bundle b) throws ContextProviderException {
        publisher = p;
        try {
            delegate = new MonitorWorker(publisher, c);
        } catch (Exception e) {
            throw new ContextProviderException("Error enabling provider.");
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    public final void stop() {
        // Needs a successful start first, since delegate is only set there; after this stop, a
        // second stop reaches a null delegate.
        delegate.stop();
        delegate = null;
    }
}
