package app.map;

import app.model.Place;

import com.google.android.gms.maps.model.LatLng;

/**
 * a() needs a place, its location and at least two coordinates, or it throws.
 */
public class MarkerItem implements c.c.d.a.f.b_2 {

    public Place place;
    public String title;


    public MarkerItem(Place place, String title) {
        this.place = place;
        this.title = title;
    }


    // coordinates are stored as [longitude, latitude]
    public LatLng a() {
        return new LatLng(place.getLocation().getCoordinates().get(1), place.getLocation().getCoordinates().get(0));
    }

    public String b() {
        return null;
    }
}
