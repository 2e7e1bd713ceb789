package com.gardanor.sdk.internal.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;

public class LocationHelper {

    public static Location getLastKnownLocation(Context context) {

        Location result = null;

        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            if (lm != null) {
                List<String> providers = lm.getProviders(true);

                Location l = null;

                for (String provider : providers) {

                    l = lm.getLastKnownLocation(provider);

                    if (l == null) {
                        continue;
                    }

                    if (result == null || l.getAccuracy() < result.getAccuracy()) {

                        result = l;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

}
