package com.intel.context.provider.location.classifier;

import com.intel.context.item.LocationCurrent;

/**
 * A listener for events published by LocationClassifier.
 */
public interface LocationClassifierListener {
    /**
     * Receives each classified event; the item's activity names the transition.
     */
    void onLocation(LocationCurrent item);
}
