// Stand-in for Google Analytics v3 for Android (com.google.analytics.tracking.android.Tracker), which no
// registry serves. Only the members the app calls: send() stamps the hit with the tracking id and hands
// it to GoogleAnalytics, which drops it when the app is opted out.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private final GoogleAnalytics mAnalytics;
    private final String mTrackingId;

    Tracker(GoogleAnalytics analytics, String trackingId) {
        mAnalytics = analytics;
        mTrackingId = trackingId;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(params);
        hit.put("&tid", mTrackingId);
        mAnalytics.sendHit(hit);
    }

    @Override
    public String toString() {
        return "Tracker[" + mTrackingId + "]";
    }
}
