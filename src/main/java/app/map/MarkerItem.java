package app.map;

import app.model.Place;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * getPosition() needs a place, its location and at least two coordinates, or it throws.
 */
public class MarkerItem implements ClusterItem {

    public Place place;
    public String title;


    public MarkerItem(Place place, String title) {
        this.place = place;
        this.title = title;
    }


    // coordinates are stored as [longitude, latitude]
    public LatLng getPosition() {
        return new LatLng(place.getLocation().getCoordinates().get(1), place.getLocation().getCoordinates().get(0));
    }

    public String getSnippet() {
        return null;
    }
}
