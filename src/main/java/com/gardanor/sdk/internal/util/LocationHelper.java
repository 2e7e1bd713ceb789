/*
 * Picks the most accurate last known fix among the enabled location providers, without requesting
 * a new fix.
 */
package com.gardanor.sdk.internal.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;

public class LocationHelper {

    public static Location getLastKnownLocation(Context context) {

        Location result = null;

        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            if (locationManager != null) {
                // Passing true restricts the list to enabled providers.
                List<String> providers = locationManager.getProviders(true);

                Location location = null;

                for (String provider : providers) {

                    location = locationManager.getLastKnownLocation(provider);

                    if (location == null) {
                        continue;
                    }

                    // A lower accuracy value means a tighter radius, so a 10 m fix replaces a 50 m
                    // one; the first non-null fix seeds the comparison.
                    if (result == null || location.getAccuracy() < result.getAccuracy()) {

                        result = location;
                    }
                }
            }
        } catch (Exception e) {
            // A SecurityException from missing location permission is caught here, and whatever
            // was found so far, usually null, is returned.
            e.printStackTrace();
        }

        return result;
    }

}
