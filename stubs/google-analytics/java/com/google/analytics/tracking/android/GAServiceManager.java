// Stand-in for Google Analytics v3 for Android (com.google.analytics.tracking.android.GAServiceManager),
// which no registry serves. Only the member the app calls. No hit leaves the machine: the hits a
// tracker sends are kept by GoogleAnalytics (sentHits()), so there is nothing to dispatch; the period
// is only kept.
package com.google.analytics.tracking.android;

public class GAServiceManager {

    private static final GAServiceManager sInstance = new GAServiceManager();

    private int mDispatchPeriodSeconds = 1800;

    private GAServiceManager() {
    }

    public static GAServiceManager getInstance() {
        return sInstance;
    }

    public synchronized void setLocalDispatchPeriod(int dispatchPeriodInSeconds) {
        mDispatchPeriodSeconds = dispatchPeriodInSeconds;
    }
}
