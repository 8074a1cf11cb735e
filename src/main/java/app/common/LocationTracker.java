/*
 * Keeps the device's latest location in lastLocation for callers to read. The constructor checks
 * once whether the GPS and network providers are on. When GPS is on and location permissions are
 * granted or not needed, it subscribes through requestUpdates to each enabled provider, and
 * onLocationChanged then overwrites lastLocation with every new fix. getInstance shares one
 * tracker across the process.
 */
package app.common;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

public class LocationTracker implements LocationListener {

    public Context context;

    // flag for GPS status
    public boolean gpsEnabled = false;

    // flag for network status
    public boolean networkEnabled = false;

    // flag for GPS status
    public boolean tracking = false;

    // The minimum distance to change Updates in Meters
    public float minDistance = 10; // 10 meters

    // The minimum time interval between location updates, in milliseconds
    public long minTime =  2 * 1000;

    /**
     * Stays null until a provider reports a cached or new fix.
     */
    public Location lastLocation;

    public LocationManager locationManager;

    public static LocationTracker instance;

    /**
     * The first call's context is kept and later contexts are ignored.
     */
    public static LocationTracker getInstance(Context context) {
        if (instance == null) {
            instance = new LocationTracker(context);
        }
        return instance;
    }

    public LocationTracker(Context context) {

        this.context = context;
        this.lastLocation = null;

        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        if(this.locationManager != null) {
            this.gpsEnabled = this.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            this.networkEnabled = this.locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // tracking is set from GPS alone, so with only the network provider on, no updates are
            // requested here.
            if (!gpsEnabled) tracking = false;
            else {
                tracking = true;
                // Below API level M, permissions are granted at install and no runtime check is
                // needed.
                if (
                        Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                        (this.context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && this.context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                ) requestUpdates();
            }
        }
    }

    /**
     * Does not check permissions itself. A caller must hold location permission first, as the
     * constructor ensures, or the platform throws SecurityException.
     */
    @SuppressLint("MissingPermission")
    public final void requestUpdates() {
        if (this.networkEnabled) {
            this.locationManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER, this.minTime,
                    this.minDistance, this);
            if (this.locationManager != null) {
                this.lastLocation = this.locationManager
                        .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        }

        // GPS is handled second, so when both providers are on, lastLocation ends up as the GPS
        // last known fix.
        if (this.gpsEnabled && this.locationManager != null) {
            this.locationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER, this.minTime,
                    this.minDistance, this);
            this.lastLocation = this.locationManager
                    .getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.i("LocationTracker","nnn");
        if(location != null) this.lastLocation = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /**
     * The provider callbacks are empty, so gpsEnabled and networkEnabled keep the values read in
     * the constructor.
     */
    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }
}
