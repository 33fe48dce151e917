// Stand-in for Google Analytics v3 for Android (com.google.analytics.tracking.android.MapBuilder), which
// no registry serves. Only the members the app calls: an event hit's parameters, under the SDK's keys.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {

    private final Map<String, String> mMap = new HashMap<String, String>();

    private MapBuilder set(String key, String value) {
        if (value != null) {
            mMap.put(key, value);
        }
        return this;
    }

    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        return new MapBuilder()
                .set("&t", "event")
                .set("&ec", category)
                .set("&ea", action)
                .set("&el", label)
                .set("&ev", value == null ? null : Long.toString(value));
    }

    public Map<String, String> build() {
        return new HashMap<String, String>(mMap);
    }
}
