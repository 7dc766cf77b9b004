/*
 * Finds an enabled location provider, trying GPS before network, and uses it for one-off fixes and
 * for the settings prompt. It also returns the newest cached fix across both providers. Every call
 * fetches LocationManager from the application context. Fixes from requestSingleUpdate reach the
 * caller on the main thread through LocationCallback.
 */
package com.vellaza.baselib.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

/**
 * Device location through Android's LocationManager. Callers hold the location permissions
 * before they ask for a location.
 */
@SuppressLint("MissingPermission")
public class LocationHelper {

    public interface LocationCallback {
        /**
         * @param location the new fix, or null when no provider is enabled
         */
        void onLocationReceived(Location location);
    }

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Context context;

    public LocationHelper(Context context) {
        this.context = context;
    }

    private static LocationManager manager() {
        return (LocationManager) AppHelper.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Returns the first enabled provider in PROVIDERS order, so GPS wins when both are on; null
     * when neither is.
     */
    private static String enabledProvider() {
        for (String provider : PROVIDERS) {
            if (manager().isProviderEnabled(provider)) {
                return provider;
            }
        }
        return null;
    }

    public static boolean isLocationEnabled() {
        return enabledProvider() != null;
    }

    /**
     * Opens the location settings when location is off; the result comes back to the activity
     * with the given request code.
     */
    public static void ensureLocationSettings(Activity activity, int requestCode) {
        // Nothing here reports whether the user turned location on, so callers check
        // isLocationEnabled again when the result comes back.
        if (!isLocationEnabled()) {
            activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
        }
    }

    public static void requestSingleUpdate(final LocationCallback callback, Activity activity) {
        String provider = enabledProvider();
        // With no enabled provider the callback is answered at once, synchronously, with null.
        if (provider == null) {
            callback.onLocationReceived(null);
            return;
        }
        // The listener fires once; passing the main looper makes onLocationChanged, and so the
        // callback, run on the main thread.
        manager().requestSingleUpdate(provider, new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.onLocationReceived(location);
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
        }, Looper.getMainLooper());
    }

    /**
     * The most recent fix of any provider, null when none is known.
     */
    public static Location getLastKnownLocation() {
        Location latest = null;
        for (String provider : PROVIDERS) {
            Location location = manager().getLastKnownLocation(provider);
            // Keeps the fix with the larger getTime(), so a fresh network fix beats an older GPS
            // one; providers with no cached fix are skipped.
            if (location != null && (latest == null || location.getTime() > latest.getTime())) {
                latest = location;
            }
        }
        return latest;
    }
}
