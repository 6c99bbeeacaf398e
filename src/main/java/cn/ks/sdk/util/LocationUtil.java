/*
 * Picks the newest last-known fix across the enabled location providers without asking for a new
 * one.
 */
package cn.ks.sdk.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * 取最近一次已知位置；无权限或无定位时返回 null
 */
public class LocationUtil {

    public static Location getLocations(Context context) {
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (manager == null) {
                return null;
            }
            Location best = null;
            // getProviders(true) lists only enabled providers, and the fix with the largest
            // getTime wins; for example, fixes at 1000 and 2000 ms give the one at 2000.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
            return best;
        } catch (SecurityException e) {
            Logger.d("no location permission");
            return null;
        }
    }
}
