// Stand-in for the Google Maps SDK's LatLngBounds (com.google.android.gms.maps.model): a plain value.
package com.google.android.gms.maps.model;

public final class LatLngBounds {

    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        if (northeast.latitude < southwest.latitude) {
            throw new IllegalArgumentException("southern latitude exceeds northern latitude ("
                    + southwest.latitude + " > " + northeast.latitude + ")");
        }
        this.southwest = southwest;
        this.northeast = northeast;
    }

    /**
     * The middle of the box; a box whose west edge lies east of its east edge crosses the
     * antimeridian.
     */
    public LatLng getCenter() {
        double latitude = (southwest.latitude + northeast.latitude) / 2.0;
        double east = northeast.longitude;
        double west = southwest.longitude;
        return new LatLng(latitude, west <= east ? (east + west) / 2.0 : (east + 360.0 + west) / 2.0);
    }
}
