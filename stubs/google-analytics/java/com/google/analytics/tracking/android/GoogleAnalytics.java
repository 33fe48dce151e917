// Stand-in for Google Analytics v3 for Android (com.google.analytics.tracking.android.GoogleAnalytics),
// which no registry serves. Only the members the app calls, plus sentHits() for runs and tests:
// the hits it would have sent, kept in order; none while the app is opted out.
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoogleAnalytics {

    private static GoogleAnalytics sInstance;
    private static final List<Map<String, String>> sSentHits = new ArrayList<Map<String, String>>();

    private final Map<String, Tracker> mTrackers = new HashMap<String, Tracker>();
    private boolean mAppOptOut;

    private GoogleAnalytics() {
    }

    /** One instance per process, as in the SDK. */
    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    /** While opted out, every hit sent is dropped. */
    public synchronized void setAppOptOut(boolean optOut) {
        mAppOptOut = optOut;
    }

    public synchronized boolean getAppOptOut() {
        return mAppOptOut;
    }

    /** The same tracker for the same tracking id. */
    public synchronized Tracker getTracker(String trackingId) {
        Tracker tracker = mTrackers.get(trackingId);
        if (tracker == null) {
            tracker = new Tracker(this, trackingId);
            mTrackers.put(trackingId, tracker);
        }
        return tracker;
    }

    /** Called by Tracker.send: the hit is kept unless the app is opted out. */
    synchronized void sendHit(Map<String, String> hit) {
        if (mAppOptOut) {
            return;
        }
        synchronized (sSentHits) {
            sSentHits.add(Collections.unmodifiableMap(hit));
        }
    }

    /** For runs and tests: every hit sent while not opted out, oldest first ("&t", "&ec", "&ea", "&el", "&ev", "&tid"). */
    public static List<Map<String, String>> sentHits() {
        synchronized (sSentHits) {
            return new ArrayList<Map<String, String>>(sSentHits);
        }
    }

    /** For runs and tests: forgets the hits sent so far. */
    public static void clearSentHits() {
        synchronized (sSentHits) {
            sSentHits.clear();
        }
    }
}
