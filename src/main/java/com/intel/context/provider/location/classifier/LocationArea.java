package com.intel.context.provider.location.classifier;

import android.location.Location;

import com.intel.context.item.LocationCurrent;

/**
 * A LocationArea represents a geographic area used for classification. It can
 * represent a place, a route or a tentative route.
 *
 * An area is defined with a type, a geographic center, a radius, area
 * identifier, a created timestamp, a last used timestamp and a count of hits.
 */
public final class LocationArea {
    private long areaId;
    private String type;
    private Location initialLocation;
    private Location center;
    private double radius;
    private long created;
    private long lastUsed;
    private long hits;

    /**
     * Create a new area centered in the specified location.
     *
     * @param location the initial location for the area
     */
    public LocationArea(final Location location) {
        this.areaId = -1;
        // Two copies are kept: the initial location anchors the same-area distance checks, while
        // the center drifts as reshape blends in new fixes.
        initialLocation = new Location(location);
        this.center = new Location(location);
        type = "tentative route";
        // The radius is at least 100 m: an accuracy of 30 gives 100, and an accuracy of 250 gives
        // 250.
        if (location.getAccuracy() < 100.0) {
            radius = 100.0;
        } else {
            radius = location.getAccuracy();
        }
        created = location.getTime();
        lastUsed = location.getTime();
        hits = 1;
    }

    public long getAreaId() {
        return areaId;
    }

    public void setAreaId(final long aareaId) {
        this.areaId = aareaId;
    }

    public String getType() {
        return type;
    }

    public void setType(final String atype) {
        this.type = atype;
    }

    /**
     * Returns a copy, so callers cannot move the center.
     */
    public Location getCenter() {
        return new Location(center);
    }

    public Location getInitialLocation() {
        return new Location(initialLocation);
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(final double aradius) {
        this.radius = aradius;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(final long acreated) {
        this.created = acreated;
    }

    public long getLastUsed() {
        return lastUsed;
    }

    public void setLastUsed(final long alastUsed) {
        this.lastUsed = alastUsed;
    }

    public long getHits() {
        return hits;
    }

    public void setHits(final long ahits) {
        this.hits = ahits;
    }

    /**
     * Reshape the area with the specified location.
     *
     * @param location the new location
     */
    public void reshape(final Location location) {
        // Hits count every fix offered, including ones ignored below.
        this.hits += 1;
        // ignore location outside current area
        if (location.distanceTo(initialLocation) > radius
                || location.getAccuracy() >= radius) {
            return;
        }

        // calculate new center and new radius of the circle
        // r' = 1,25 * r
        // weights are based on current measure of accuracy
        double newRadius = 1.25 * location.distanceTo(initialLocation);
        // calculate weight
        double accuracy = location.getAccuracy();
        // A zero accuracy is treated as 1, which gives a weight of 0.5 instead of a division by
        // zero.
        if (0.0 == accuracy) {
            accuracy = 1.0;
        }
        // The weight shrinks as accuracy worsens. An accuracy of 25 gives w = 1 / (2 * 5) = 0.1,
        // so the center moves 10% toward the fix.
        double w = 1.0 / (2.0 * Math.sqrt(accuracy));

        double newLat = w * location.getLatitude() + (1.0 - w)
                * this.center.getLatitude();
        double newLon = w * location.getLongitude() + (1.0 - w)
                * this.center.getLongitude();

        // adjust radius
        if (newRadius < radius) {
            if (newRadius < location.getAccuracy()) {
                newRadius = location.getAccuracy();
            }
            if (newRadius < 50) {
                newRadius = 50;
            }
            radius = newRadius;
        }
        this.center.setLatitude(newLat);
        this.center.setLongitude(newLon);
        this.center.setSpeed(location.getSpeed());
        this.center.setTime(location.getTime());
    }

    /**
     * Creates a LocationCurrent item with this area as the location.
     *
     * @param activity the activity associated with the item
     * @return a LocationCurrent item with this area as the location
     */
    public LocationCurrent toLocationCurrent(final String activity) {
        LocationCurrent item = new LocationCurrent();
        item.setActivity(activity);
        item.setLocation(new Location(center));
        // The area radius is reported as the accuracy, and the timestamp is lastUsed rather than
        // the fix time.
        item.setAccuracy(radius);
        item.setTimestamp(lastUsed);
        return item;
    }
}
