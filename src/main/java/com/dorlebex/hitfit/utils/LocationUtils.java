package com.dorlebex.hitfit.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class LocationUtils {
    /**
     * The last known GPS fix, else the last network fix, else null (also when the app may not
     * read the location).
     */
    public static Location getLastLocation() {
        LocationManager manager = (LocationManager) HitFitApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
        try {
            Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            return location != null ? location : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
    }
}
