/*
 * Decides whether a new fix is plausible compared with the last fix this instance accepted, and
 * keeps that fix as its state, so each instance should serve one location stream. Rejected fixes
 * never replace the baseline, so later fixes are still judged against the last accepted one.
 */
package com.intel.context.provider.e.d;

import android.location.Location;
import android.util.Log;

/**
 * The LocationFilter class is a simple filter for Location objects
 *
 */
public class LocationFilter {
    /** Logging category */
	private static final String TAG = "LocationProvider";

    /** locations references */
	private Location lastLocation = null;

    /**
     * Method to implement to check a Location for one filter
     *
     * @param location  {@link Location} to be checked
     * @return true if the Location is acceptable for the filter
     *
     */
	public boolean accept(Location location) {
		Location previous = lastLocation;
		boolean retorno = false;

		String str = "Filtering: Checking (" + location.getLatitude()
				+ ", " + location.getLongitude() + " x " + location.getAccuracy() + ")";

		// A fix with latitude, longitude and accuracy all zero is rejected at once and does not
		// become the baseline.
		if (location.getLatitude() == 0 && location.getLongitude() == 0 && location.getAccuracy() == 0) {
			retorno = false;
		} else if (previous == null) {
			retorno = true;
		} else {
			str += " * (" + previous.getLatitude()
				+ ", " + previous.getLongitude() + " x " + previous.getAccuracy() + ")"
				+ " -> " + previous.distanceTo(location);

			long deltaTime = location.getTime() - previous.getTime();
			double deltaDistance = location.distanceTo(previous);
			// Metres per millisecond times 3600 gives km/h: 2000 m in 10000 ms is 720 km/h. With
			// equal timestamps and distinct positions the speed is infinite.
			double speed = 3600 * deltaDistance / deltaTime;

			boolean crazySpeed = speed > 300;
			boolean poorAccuracy = location.getAccuracy() > 50;

			// Only a speed over 300 km/h together with accuracy worse than 50 m rejects here; a
			// fast but accurate fix goes on to the time checks.
			if (crazySpeed && poorAccuracy) {
				Log.w(TAG, "Filtering: Location rejected. Jumps " + deltaDistance + " mts in "
					+ (deltaTime / 1000) + " secs.");
				retorno = false;
			} else {
				boolean newerPositiveTimestamp = deltaTime < 0;
				boolean olderTimestamp = deltaTime > 0;
				boolean bigPositiveTimeGap = deltaTime > 300000;

				// A fix more than 300000 ms (five minutes) newer is accepted whatever its
				// accuracy; a negative delta, meaning the fix is older, is rejected.
				if (bigPositiveTimeGap) {
					str += "Filtering: Location accepted. Is newer by " + (deltaTime / 1000)
						+ " secs.";
					retorno = true;
				} else if (newerPositiveTimestamp) {
					Log.w(TAG, "Filtering: Location rejected. Is older by " + (deltaTime / 1000)
						+ " secs.");
					retorno = false;
				} else {
					// Within five minutes, a smaller accuracy radius always wins. Otherwise the
					// fix must be strictly newer and at most 200 m worse: previous 20 m and new
					// 150 m a minute later passes (130), but new 250 m fails (230).
					int deltaAccuracy = (int) (location.getAccuracy() - previous.getAccuracy());
					boolean lowerPositiveAccuracyGap = deltaAccuracy > 200;
					boolean betterAccuracy = deltaAccuracy < 0;
					if (betterAccuracy) {
						retorno = true;
					} else {
						if (olderTimestamp && !lowerPositiveAccuracyGap) {
							retorno = true;
						} else {
							Log.w(TAG, "Filtering: Location rejected. No more chances to qualify");
							retorno = false;
						}
					}
				}
			}
		}

		if (retorno == true) {
			lastLocation = new Location(location);
		}
		return retorno;
	}
}
