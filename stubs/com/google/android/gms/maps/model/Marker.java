// Stand-in for the Google Maps SDK's Marker (com.google.android.gms.maps.model): a marker kept in the
// map's list, drawn nowhere.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

    private final MarkerOptions options;
    private final List<Marker> markers;

    /**
     * Made by GoogleMap.addMarker, which passes the map's list of markers; the SDK's own constructor
     * takes its internal delegate instead.
     */
    public Marker(MarkerOptions options, List<Marker> markers) {
        this.options = options;
        this.markers = markers;
    }

    public String getTitle() {
        return options.getTitle();
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public void remove() {
        markers.remove(this);
    }
}
