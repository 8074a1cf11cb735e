// Stand-in for the Google Maps SDK's CameraUpdateFactory (com.google.android.gms.maps).
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private static final float MIN_ZOOM = 2.0F;
    private static final float MAX_ZOOM = 21.0F;

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate((current, mapView) -> new CameraPosition(latLng, zoom, current.tilt, current.bearing));
    }

    /**
     * Centres the bounds and takes the largest zoom at which they fit the map view less the padding
     * on each side (256dp world tiles, Mercator latitudes). Like the SDK, it needs a map view that
     * has been laid out.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate((current, mapView) -> {
            if (mapView == null || mapView.getWidth() == 0 || mapView.getHeight() == 0) {
                throw new IllegalStateException("Error using newLatLngBounds(LatLngBounds, int): Map size can't be 0. Most likely, layout has not yet occured for the map view.");
            }
            double tile = 256.0 * mapView.getResources().getDisplayMetrics().density;
            double width = Math.max(1, mapView.getWidth() - 2 * padding);
            double height = Math.max(1, mapView.getHeight() - 2 * padding);
            double lngFraction = ((bounds.northeast.longitude - bounds.southwest.longitude) + 360.0) % 360.0 / 360.0;
            double latFraction = mercator(bounds.northeast.latitude) - mercator(bounds.southwest.latitude);
            double zoom = Math.min(log2(width / (tile * lngFraction)), log2(height / (tile * latFraction)));
            float clamped = (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
            return new CameraPosition(bounds.getCenter(), clamped, current.tilt, current.bearing);
        });
    }

    /** The latitude's distance from the equator as a fraction of the world's Mercator height. */
    private static double mercator(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.0, Math.min(85.0, latitude))));
        return Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
