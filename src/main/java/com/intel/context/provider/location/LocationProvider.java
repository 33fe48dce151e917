/*
 * Publishes the user's classified location as provider state. start stores the publisher and
 * requires two location-related permissions, then builds a LocationClassifier and starts it with
 * this object as its listener. Each LocationCurrent the classifier reports through onLocation is
 * passed on to the publisher, and stop shuts the classifier down.
 */
package com.intel.context.provider.location;

import android.content.Context;
import android.os.Bundle;

import com.intel.context.exception.ContextProviderException;
import com.intel.context.item.LocationCurrent;
import com.intel.context.provider.IProviderPublisher;
import com.intel.context.provider.IStateProvider;
import com.intel.context.provider.location.classifier.LocationClassifier;
import com.intel.context.provider.location.classifier.LocationClassifierListener;
import com.intel.context.provider.e.c.StrategyException;
import com.intel.util.Utils;

/**
 * A location provider.
 */
public final class LocationProvider implements IStateProvider,
        LocationClassifierListener {
    private LocationClassifier classifier;
    private IProviderPublisher publisher;

    /**
     * Constructor.
     */
    public LocationProvider() {
        classifier = null;
        publisher = null;
    }

    @Override
    public void start(final Context context, final IProviderPublisher ppublisher,
            final Bundle args)
            throws ContextProviderException {
        // Stored before the classifier starts, because onLocation uses it without a null check.
        this.publisher = ppublisher;

        Utils.requirePermission(context, "android.permission.ACCESS_FINE_LOCATION");
        Utils.requirePermission(context, "android.permission.ACCESS_NETWORK_STATE");

        classifier = new LocationClassifier(context);
        try {
            classifier.start(this, null, null);
        } catch (StrategyException e) {
            // The StrategyException becomes a ContextProviderException with a fixed message, and
            // its cause is not attached.
            throw new ContextProviderException("Error enabling provider");
        }
    }

    @Override
    public void stop() {
        // The null check lets stop run before start or a second time; clearing the field makes a
        // repeated call do nothing.
        if (classifier != null) {
            classifier.stop();
            classifier = null;
        }
    }

    @Override
    public void onLocation(final LocationCurrent item) {
        this.publisher.updateState(item);
    }

}
