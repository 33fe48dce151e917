/*
 * Meets the state provider and classifier listener contracts without doing any work. start always
 * throws a ContextProviderException, so nothing is ever stored or published, and stop and
 * onLocation are empty.
 */
package com.intel.context.provider.unsupported;

import android.content.Context;
import android.os.Bundle;

import com.intel.context.exception.ContextProviderException;
import com.intel.context.item.LocationCurrent;
import com.intel.context.provider.IProviderPublisher;
import com.intel.context.provider.IStateProvider;
import com.intel.context.provider.location.classifier.LocationClassifierListener;

/**
 * A location provider that always refuses to start.
 */
public final class UnsupportedLocationProvider implements IStateProvider,
        LocationClassifierListener {

    @Override
    public void start(final Context context, final IProviderPublisher publisher,
            final Bundle args)
            throws ContextProviderException {
        throw new ContextProviderException(
                "Error enabling provider, Provider not supported");
    }

    /**
     * Empty, so a caller may still call stop after start has failed.
     */
    @Override
    public void stop() {
    }

    @Override
    public void onLocation(final LocationCurrent item) {
    }

}
