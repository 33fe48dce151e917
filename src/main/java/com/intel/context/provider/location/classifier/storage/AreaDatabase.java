package com.intel.context.provider.location.classifier.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Location;

import com.intel.context.provider.location.classifier.LocationArea;

import java.util.Date;

/**
 * A database for storing and retrieving LocationArea items.
 */
public final class AreaDatabase extends SQLiteOpenHelper {

    private SQLiteDatabase database;
    private long lastCleanupTime;

    /**
     * Create a new AreaDatabase.
     *
     * @param context the current application context
     */
    public AreaDatabase(final Context context) {
        // Opens the database at once; version 2 matches onUpgrade, which discards older tables.
        super(context, "LTLCdatabase.db", null, 2);
        lastCleanupTime = -1;
        database = null;
        database = this.getWritableDatabase();

    }

    /**
     * Opens a writable database if none is already open.
     */
    public void ensureDatabase() {
        // close sets the field to null, so this reopens after a close.
        if (null == database) {
            database = this.getWritableDatabase();
        }
    }

    /**
     * Close this database.
     */
    @Override
    public void close() {
        if (database != null) {
            database.close();
            // Clearing the field lets ensureDatabase reopen the database later.
            database = null;
        }
    }

    // ************************************************************
    // *****************************
    // *** Retrieve an area if stored

    /**
     * Return the area nearest location.
     * If there is multiple area involved return one with minimum distance.
     *
     * @param location the location to use to find the nearest area
     * @return a location area near that location, or null if there is none
     */
    public LocationArea findNearestArea(final Location location) {

        // This copy is reused for each row, so only the stored position and radius matter for the
        // distance.
        Location loc = new Location(location);
        // first get list of candidate area according to lat and lng
        double mindist = Double.POSITIVE_INFINITY;
        int minarea = -1;
        // A box of plus or minus 0.01 degrees narrows the candidates before exact distances are
        // computed, so matches outside the box are missed.
        double latTo = location.getLatitude() + 0.01f;
        double latFrom = location.getLatitude() - 0.01f;
        double lngTo = location.getLongitude() + 0.01f;
        double lngFrom = location.getLongitude() - 0.01f;

        String[] args = {"" + latFrom, "" + latTo, "" + lngFrom, "" + lngTo
        };
        Cursor cur = database
                .rawQuery(
                        "select _id, type, name, lat, lng, " + "radius, created, lastused,"
                        + " hits from areas where lat between ? and ? "
                        + "  and lng between ? and ? ", args);

        for (int c = 0; c < cur.getCount(); c++) {
            cur.moveToPosition(c);
            loc.setLatitude(cur.getDouble(cur.getColumnIndexOrThrow("lat")));
            loc.setLongitude(cur.getDouble(cur
                    .getColumnIndexOrThrow("lng")));
            loc.setAccuracy((float) cur.getDouble(cur
                    .getColumnIndexOrThrow("radius")));

            double d = loc.distanceTo(location);

            // A row qualifies when the fix lies within the stored radius plus the fix accuracy.
            // The closest qualifying row wins, and null is returned when none qualifies.
            if (d < location.getAccuracy() + loc.getAccuracy()) {
                // the location is located inside the circle containing the
                // area...
                if (mindist > d) {
                    mindist = d;
                    minarea = cur.getPosition();
                }
            }
        }

        // create and return the area if any
        LocationArea area = null;
        if (minarea != -1) {
            cur.moveToPosition(minarea);
            // The stored center becomes both the initial location and the center of the rebuilt
            // area.
            Location l = new Location("stored");
            l.setLatitude(cur.getDouble(cur
                    .getColumnIndexOrThrow("lat")));
            l.setLongitude(cur.getDouble(cur
                    .getColumnIndexOrThrow("lng")));
            l.setAccuracy((float) cur.getDouble(cur
                    .getColumnIndexOrThrow("radius")));
            l.setTime(cur.getLong(cur
                    .getColumnIndexOrThrow("lastused")));
            area = new LocationArea(l);
            area.setAreaId(cur.getLong(0));
            area.setType(cur.getString(cur
                    .getColumnIndexOrThrow("type")));
            // Overrides the constructor's minimum of 100 m with the stored radius.
            area.setRadius(cur.getDouble(cur
                    .getColumnIndexOrThrow("radius")));
            area.setCreated(cur.getLong(cur
                    .getColumnIndexOrThrow("created")));
            area.setLastUsed(cur.getLong(cur
                    .getColumnIndexOrThrow("lastused")));
            area.setHits(cur.getLong(cur
                    .getColumnIndexOrThrow("hits")));
        }
        cur.close();
        return area;

    }

    // ************************************************************
    // *****************************
    // *** Save an existing area

    /**
     * Save the specified area to the database and return the area id.
     *
     * @param area the area to save
     * @return the id of the stored area
     */
    public long saveArea(final LocationArea area) {
        long areaId;
        Date now = new Date();
        long timeStamp = now.getTime();
        // build ContentValues
        ContentValues values = new ContentValues();
        values.put("type", area.getType());
        // The center is stored, not the initial location, so a reloaded area is anchored at its
        // last center.
        values.put("lat", area.getCenter()
                .getLatitude());
        values.put("lng", area.getCenter()
                .getLongitude());
        values.put("radius", area.getRadius());
        values.put("created", area.getCreated());
        values.put("lastused", area.getLastUsed());
        values.put("hits", area.getHits());

        // An id of -1 marks an unsaved area. The insert assigns the id back to the area, and later
        // saves update that row.
        if (area.getAreaId() == -1) {
            areaId = database.insert("areas", null, values);
            area.setAreaId(areaId);
        } else {
            areaId = area.getAreaId();
            // build the where clause ...
            String where = "" + "_id" + " = ? ";
            String[] whereArgs = {"" + area.getAreaId()
            };
            database.update("areas", values, where, whereArgs);
        }

        // every 12 h erase areas not used for 21 days
        if ((lastCleanupTime + 43200000L) < timeStamp) {
            long limit = timeStamp - 1814400000L;
            String where = "" + "lastused" + " < ? ";
            String[] whereArgs = {limit + ""
            };
            database.delete("areas", where, whereArgs);
            lastCleanupTime = timeStamp;
        }
        return areaId;
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + "areas"
                + " (_id INTEGER PRIMARY KEY," + "type TEXT," + "name TEXT,"
                + "lat REAL," + "lng REAL," + "radius REAL," + "created NUMBER,"
                + "lastused NUMBER," + "hits NUMBER )");
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion,
            final int newVersion) {
        // Upgrading discards all stored areas rather than migrating them.
        db.execSQL("DROP TABLE IF EXISTS " + "areas");
        onCreate(db);
    }
}
