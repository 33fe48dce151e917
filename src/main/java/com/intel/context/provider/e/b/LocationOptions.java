package com.intel.context.provider.e.b;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * LocationOptions class is responsible to prepare and pass the options to location manger.
 * <p> Available options:
 * <ul>
 * <li>minTime
 * <li>minDistance
 * </ul>
 */

public final class LocationOptions {
    /** Logging category */
	private static final String TAG = "LocationProvider";

	/** The mimimum time interval for notifications. */
	private long minTime = 0;

    /** The mimimum distance interval for notifications. */
    private float minDistance = 0;

    /**
     * Constructs one LocationOptions
     *
     * @param options JSON string with the minDistance and minTime options for
     * 							Android LocationManager.
     *
     * <b>warning</b> if options == null then a LocationOptions is generated with default options:
     * <ol>
     * <li> minDistance = 0
     * <li> minTime = 0
     * </ol>
     *
     * <p><b>Syntax:</b>
     * {"minDistance":double,"minTime":long}
     *
     */
	public LocationOptions(String options) {
		super();
		// A null string keeps both defaults of 0. A string that is not valid JSON also returns
		// early with both defaults.
		if (options != null) {
			JSONObject json;
			try {
				json = new JSONObject(options);
			} catch (JSONException je) {
				String e = "Options: " + je.getMessage();
				 Log.e(TAG, "CustomizationOptions failed");
				return;
			} catch (NullPointerException npe) {
				String e = "Options: " + npe.getMessage();
				Log.e(TAG, "CustomizationOptions failed");
				return;
			}
			// Each key is read on its own: a missing or non-numeric key keeps its default of 0,
			// and the other key can still be set. minTime goes to LocationManager as milliseconds
			// and minDistance as metres.
			try {
				this.minTime = json.getLong("minTime");
			} catch (JSONException je) {
				String e = "Options: " + je;
			}
			try {
				// Read as double and narrowed to float, the type LocationManager takes.
				this.minDistance = (float) json.getDouble("minDistance");
			} catch (JSONException je) {
				String e = "Options: " + je;
			}
		}
	}

    /**
     * Returns the minTime
     *
     * @return minTime
     */
	public final long getMinTime() {
		return minTime;
	}

    /**
     * Returns the minDistance
     *
     * @return minDistance
     */
	public final float getMinDistance() {
		return minDistance;
	}

}
