package com.intel.context.provider.location.classifier;

import android.content.Context;
import android.location.Location;

import com.intel.context.item.LocationCurrent;
import com.intel.context.provider.location.classifier.storage.AreaDatabase;
import com.intel.context.provider.e.c.StrategyException;
import com.intel.context.provider.e.d.FilterChain;
import com.intel.context.provider.e.d.LocationFilter;
import com.intel.context.provider.e.b.LocationOptions;
import com.intel.context.provider.e.e.LocationObserver;
import com.intel.context.provider.e.e.StrategyManager;

/**
 * The LocationClassifier scans incoming location data to identify places
 * and routes.
 *
 * It can be used to determine in which known area the user is located, or
 * whether the user is moving.
 */
public final class LocationClassifier implements LocationObserver {
    private StrategyManager requester;
    private LocationArea currentArea;
    private FilterChain filter;
    private AreaDatabase storage;
    private LocationClassifierListener listener;

    /**
     * Construct a new location classifier.
     *
     * @param context the current application context
     */
    public LocationClassifier(final Context context) {
        listener = null;
        requester = null;
        currentArea = null;
        filter = null;

        // create objects..
        requester = new StrategyManager(context);
        storage = new AreaDatabase(context);
        filter = new FilterChain();
        filter.addFilter(new LocationFilter());
    }

    @Override
    public void onLocation(final Location location) {
        // 1. check if LocationUpdate pass filters
        // 1.1 apply basic filters to remove bad locations...
        if (filter.rejects(location)) {
            // A location that the filter chain rejects is dropped here and not classified.
            return;
        }

        // 1.2 check the provider type
        // if location.getProvider() = "disabled" do tentative route
        boolean disabled = location.getProvider().equals("disabled");

        // A fix from the "disabled" provider is never classified by position. It can only promote
        // a tentative route older than 5 minutes (300000 ms) to a place.
        if (disabled) {
            // discard this location, but a tentative route may be completed
            if (currentArea != null) {
                if (currentArea.getType().equals("tentative route")) {
                    if (location.getTime() - currentArea.getCreated() > 300000L) {
                        // converting to a place
                        currentArea.setType("place");
                        long areaId = storage.saveArea(currentArea);
                        currentArea.setAreaId(areaId);
                        notifyListener(currentArea
                                .toLocationCurrent("urn:activity:in"));
                    }
                    // The tentative route is marked used even when it is too young to promote.
                    currentArea.setLastUsed(location.getTime());
                }
            }
        }

        // 2. if there is a current area is it the same area?
        if (!disabled) {
            if (currentArea != null) {
                boolean appended = false;
                float[] distance = new float[1];
                Location.distanceBetween(
                        currentArea.getInitialLocation().getLatitude(),
                        currentArea.getInitialLocation().getLongitude(),
                        location.getLatitude(),
                        location.getLongitude(), distance);

                // Membership is measured from the initial location, not from the reshaped center,
                // with the fix accuracy added to the radius.
                if (distance[0] < (currentArea.getRadius() + location
                        .getAccuracy())) {
                    // same area :-)
                    appended = true;
                    currentArea.reshape(location);
                    if (currentArea.getType().equals("tentative route")) {
                        // previous route was actually a stay...
                        if (location.getTime() - currentArea.getCreated() > 300000L) {
                            // converting route to place
                            currentArea.setType("place");
                            // The "in" item is built before lastUsed is updated, so it carries the
                            // earlier timestamp.
                            notifyListener(currentArea.toLocationCurrent("urn:activity:in"));
                            currentArea.setLastUsed(location.getTime());
                            storage.saveArea(currentArea); // update in the db
                        }
                    } else if (currentArea.getType().equals("route")) {
                        // A route becomes a place once fixes keep landing inside it more than 5
                        // minutes after it was last marked used.
                        if (location.getTime() - currentArea.getLastUsed() > 300000L) {
                            // converting route to place
                            currentArea.setType("place");
                            notifyListener(currentArea
                                    .toLocationCurrent("urn:activity:in"));
                            currentArea.setLastUsed(location.getTime());
                            storage.saveArea(currentArea); // update in the db

                        }
                    }
                }

                if (appended) {
                    return;
                }

                // location outside previous area
                // 2.1 previous event was a tentative route?
                if (currentArea.getType().equals("tentative route")) {
                    if (location.getTime() - currentArea.getCreated() > 300000L) {
                        // converting route to place ( no movement )
                        currentArea.setType("place");
                        // Both events are sent, in this order. "in" carries the old lastUsed and
                        // "out" carries the time of the fix that left the area.
                        notifyListener(currentArea.toLocationCurrent("urn:activity:in"));
                        currentArea.setLastUsed(location.getTime());
                        notifyListener(currentArea.toLocationCurrent("urn:activity:out"));
                    } else {
                        // converting in a route - we start moving at this point
                        currentArea.setType("route");
                        String activity = "urn:activity:moving";
                        notifyListener(currentArea.toLocationCurrent(activity));
                    }
                } else if (currentArea.getType().equals("place")) {
                    // previous event was a place...
                    currentArea.setLastUsed(location.getTime());
                    notifyListener(currentArea.toLocationCurrent("urn:activity:out"));
                }

                // Every area that is left is persisted here, whether it ended as a place or a
                // route.
                storage.saveArea(currentArea); // save!
            }

            // After leaving an area, or on the first fix, the nearest stored area is reused if it
            // matches. Otherwise a new tentative route starts.
            LocationArea newCurrentArea = storage.findNearestArea(location);
            if (newCurrentArea == null) {
                newCurrentArea = new LocationArea(location);
                // "staying" is announced only on the very first area. Later new tentative routes
                // start without an event.
                if (currentArea == null) {
                    notifyListener(newCurrentArea.toLocationCurrent("urn:activity:staying"));
                }
                currentArea = newCurrentArea;
            } else {
                currentArea = newCurrentArea;
                // Reshaping a stored area also counts a hit for it.
                currentArea.reshape(location);
                currentArea.setLastUsed(location.getTime());
                if (currentArea.getType().equals("place")) {
                    // notifyListener Entering into...
                    notifyListener(currentArea.toLocationCurrent("urn:activity:in"));
                } else {
                    // route? notifyListener Moving trough
                    notifyListener(currentArea.toLocationCurrent("urn:activity:moving"));
                }
            }
        }
    }

    private void notifyListener(final LocationCurrent item) {
        // Requires start to have set the listener. After stop it is null.
        listener.onLocation(item);
    }

    /**
     * Start the location classifier.
     *
     * @param alistener the listener for location events
     * @param settings not used
     * @param afilter not used
     * @throws StrategyException if there are problems starting the classifier
     */
    public void start(final LocationClassifierListener alistener,
            final LocationOptions settings,
            final FilterChain afilter) throws StrategyException {
        if (alistener == null) {
            throw new IllegalArgumentException(
                    "ILocationClassifierListener object must not be null");
        }

        // The settings and afilter arguments are ignored; a new empty chain is passed instead.
        FilterChain fchain = new FilterChain();
        // stop closes the database, so it is reopened here to allow start after stop.
        storage.ensureDatabase();
        requester.start(StrategyManager.StrategyType.STRATEGY_NETWORK_OVER_GPS, null, this, fchain);
        this.listener = alistener;

    }

    /**
     * Stop the location classifier.
     */
    public void stop() {
        // The requester is stopped before the database closes, because onLocation writes to it.
        // A strategy that fails to stop still lets the classifier close.
        try {
            requester.stop();
        } catch (StrategyException e) {
            // nothing more to stop
        }
        listener = null;
        storage.close();
    }
}
