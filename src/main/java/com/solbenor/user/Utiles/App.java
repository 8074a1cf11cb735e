/*
 * Starts the location tracker singleton when the process starts, but only if location permission
 * is already available.
 */
package com.solbenor.user.Utiles;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Build;

import app.common.LocationTracker;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Runtime permissions exist only from API 23. Older versions grant them at install, so the
        // tracker starts unconditionally there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Both fine and coarse location must be granted. Otherwise the tracker is not created
            // here.
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // The application context is used, so the singleton does not hold on to an
                // activity.
                LocationTracker.getInstance(getApplicationContext());
            }
        } else {
            LocationTracker.getInstance(getApplicationContext());
        }
    }
}
