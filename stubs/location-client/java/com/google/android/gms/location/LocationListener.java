// Stand-in for Google Play services' com.google.android.gms.location.LocationListener (the old client
// API, which the served play-services artifacts no longer carry): what LocationClient delivers fixes to.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
