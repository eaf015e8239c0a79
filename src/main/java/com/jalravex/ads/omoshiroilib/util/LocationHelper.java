package com.jalravex.ads.omoshiroilib.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * The device location for geotags: listens to the enabled location providers while the location
 * tags setting is on, and keeps the newest fix.
 */
public final class LocationHelper implements LocationListener {
    private static final long MIN_TIME_MS = 5000L;
    private static final float MIN_DISTANCE_M = 10f;

    private static LocationHelper instance;
    private final LocationManager manager;
    private volatile Location location;

    private LocationHelper(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized LocationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LocationHelper(context.getApplicationContext());
        }
        return instance;
    }

    /** Requests updates from every enabled provider; must be called on a thread with a Looper. */
    public void startLocating() {
        try {
            for (String provider : manager.getProviders(true)) {
                manager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    public void stopLocating() {
        manager.removeUpdates(this);
    }

    /** The newest fix, else the newest last-known location of the providers, else null. */
    public Location getLocation() {
        if (location != null) {
            return location;
        }
        Location newest = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (newest == null || last.getTime() > newest.getTime())) {
                    newest = last;
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return newest;
    }

    @Override
    public void onLocationChanged(Location fix) {
        if (location == null || fix.getTime() >= location.getTime()) {
            location = fix;
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
