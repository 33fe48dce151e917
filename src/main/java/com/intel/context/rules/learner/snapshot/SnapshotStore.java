package com.intel.context.rules.learner.snapshot;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.intel.context.rules.engine.database.RulesDbHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Persistence store for values coming from Collector instances at the SnapshotService.
 *
 */
public final class SnapshotStore {
    /**
     * One shared store, created on the first getInstance call with the context passed then.
     */
    private static SnapshotStore instance = null;

    private RulesDbHelper dbHelper = null;
    private SQLiteDatabase database = null;

    /**
     * Default constructor. Creates the database and table, if needs.
     *
     * @param context application context
     */
    private SnapshotStore(Context context) {
        dbHelper = new RulesDbHelper(context);
        database = this.getDatabase();
        beginTransaction();
        // Rows carry no key, so saving the same values twice stores two rows. Rows are found only
        // by classifierId.
        String tableStructure = "CREATE TABLE IF NOT EXISTS " + "SNAPSHOTS" + " (classifierId INTEGER, snapshot TEXT, timestamp LONG)";
        database.execSQL(tableStructure);
        endTransaction(true);
    }

    /**
     * @param context application context
     * @return store instance
     */
    public static SnapshotStore getInstance(Context context) {
        if (instance == null) {
            instance = new SnapshotStore(context);
        }
        return instance;
    }

    /**
     * Obtains, initializes or reopens SQLite database handler.
     *
     * @return database instance
     */
    private SQLiteDatabase getDatabase() {
        // Reopens through the helper when no handle was obtained yet or it was closed, so every
        // caller gets an open database.
        if (this.database == null || !this.database.isOpen()) {
            this.database = dbHelper.getWritableDatabase();
        }
        return this.database;
    }

    /**
     * Tries to begin a transaction at the underlying SQLite database, if not already at one.
     */
    private void beginTransaction() {
        database = this.getDatabase();
        // Begins only when no transaction is open, so a call made inside another transaction joins
        // it instead of nesting.
        if (!database.inTransaction()) {
            database.beginTransaction();
        }
    }

    /**
     * Finishes transaction at database. The transaction is always committed.
     *
     * @param successful not used
     */
    private void endTransaction(boolean successful) {
        database = this.getDatabase();
        // Must come before endTransaction; without it Android rolls the transaction back.
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Saves a snapshot with values linked to classifier states.
     *
     * @param classifierId classifier identifier
     * @param values       states with values at snapshot
     */
    public final void saveSnapshot(String classifierId, HashMap<String, Object> values) {
        this.beginTransaction();

        // create values for the db transaction
        ContentValues cv = new ContentValues();
        // default fields
        cv.put("classifierId", classifierId);
        // The whole map goes in as one JSON object text; loadSnapshots parses it back key by key.
        cv.put("snapshot", new JSONObject(values).toString());
        // timestamp is handled separately
        cv.put("timestamp", System.currentTimeMillis());

        // commit all to the db
        database.insert("SNAPSHOTS", null, cv);

        String message = "Snapshot successfully saved for classifier " + classifierId;

        this.endTransaction(true);
    }

    /**
     * Obtains the snapshots for given classifierId.
     *
     * @param classifierId classifier
     * @return list of stored snapshots for the given classifier
     */
    public final ArrayList<Snapshot> loadSnapshots(String classifierId) {
        String message = "Retrieving snapshots for classifier: " + classifierId;

        this.beginTransaction();

        // A null column list returns all columns. No order is requested, so rows come in whatever
        // order SQLite yields.
        Cursor dbCursor = database.query("SNAPSHOTS", null, "classifierId = ?", new String[]{classifierId}, null, null, null);

        // lets double check how many we got
        message = "There are " + dbCursor.getCount() + " snapshots for classifier: " + classifierId;

        ArrayList<Snapshot> snapshots = new ArrayList<Snapshot>();
        // On an empty result this leaves the cursor after the last row, so the loop never runs and
        // an empty list is returned.
        dbCursor.moveToFirst();
        String jsonString;
        while (!dbCursor.isAfterLast()) {
            long timestamp = dbCursor.getLong(dbCursor.getColumnIndex("timestamp"));
            jsonString = dbCursor.getString(dbCursor.getColumnIndex("snapshot"));
            HashMap<String, Object> values = new HashMap<String, Object>();

            try {
                JSONObject jsonObj = new JSONObject(jsonString);
                JSONArray keys = jsonObj.names();
                String key;
                for (int i = 0; keys != null && i < keys.length(); i++) {
                    key = keys.getString(i);
                    // opt keeps the parsed JSON type, so numbers and booleans come back as such,
                    // not as strings.
                    values.put(key, jsonObj.opt(key));
                }
            } catch (JSONException ex) {
                message = "Error processing the snapshot map retrieved from DB: " + ex.getMessage();
                // The row is still added below, holding whatever keys were read before the error,
                // possibly none.
                Log.e("RulesLearner", "Error processing the snapshot map");
            }

            snapshots.add(new Snapshot(timestamp, values));
            dbCursor.moveToNext();
        }
        dbCursor.close();

        this.endTransaction(true);

        return snapshots;
    }

    /**
     * Removes all the stored snapshots for a given classifierId.
     *
     * @param classifierId classifier
     * @return number of deleted snapshots
     */
    public final synchronized int clearSnapshots(String classifierId) {
        this.beginTransaction();
        // String.valueOf leaves a String unchanged, so this matches rows saved under the same id
        // text.
        int deleted = database.delete("SNAPSHOTS", "classifierId = ?", new String[]{String.valueOf(classifierId)});
        String message = "Cleared " + deleted + " snapshots for classifier " + classifierId;
        this.endTransaction(true);
        return deleted;
    }

}
