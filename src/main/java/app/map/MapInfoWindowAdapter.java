/*
 * Supplies the Google Maps info window for a tapped marker by turning the marker's title back into
 * an index into the places list. Both callbacks inflate the same layout and pass it to
 * fillInfoWindow, which writes into its one TextView either the place name alone or the bold name
 * over the first category's Persian name. The titles come from MarkerRenderer, which copies each
 * MarkerItem's title onto its marker, so each title must be a decimal index valid for this list.
 */
package app.map;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.model.Place;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.solbenor.user.R;

import java.util.List;

public class MapInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    public Context context;
    /**
     * Held by reference, so later changes to the caller's list show up in later info windows;
     * every index parsed from a title must be below its size.
     */
    public List<Place> places;

    public MapInfoWindowAdapter(Context context, List<Place> places) {
        this.places = places;
        this.context = context;
    }


    public void fillInfoWindow(View v, Marker marker) {

        // the marker's string value is the index of its place in the list
        if (marker.getTitle() != null) {
            // A title that is not a decimal integer throws NumberFormatException here, and one
            // outside 0 to size minus one makes places.get throw.
            int ind = Integer.valueOf(marker.getTitle());
            if (places.get(ind).getCategories() != null && !places.get(ind).getCategories().isEmpty() && places.get(ind).getCategories().get(0) != null &&
                    places.get(ind).getCategories().get(0).getAdditionalData() != null && places.get(ind).getCategories().get(0).getAdditionalData().getLocale() != null && places.get(ind).getCategories().get(0).getAdditionalData().getLocale().getPersian() != null) {
                // For a place named Cafe this builds <b>Cafe</b> <br> followed by the category
                // name, shown as a bold line above the category line.
                StringBuilder sb = new StringBuilder();
                String text = sb.append("<b>").append(places.get(ind).getName()).append("</b> <br>")
                        .append(places.get(ind).getCategories().get(0).getAdditionalData().getLocale().getPersian().getName()).toString();
                ((TextView) v.findViewById(R.id.map_tv)).setText(Html.fromHtml(text));
            } else {
                ((TextView) v.findViewById(R.id.map_tv)).setText(
                        places.get(ind).getName());
            }
        }
    }

    /**
     * Builds a fresh view on every call, with the same content that getInfoContents builds.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        View v = LayoutInflater.from(context).inflate(R.layout.map_marker_info_window, null);
        fillInfoWindow(v, marker);
        return v;
    }

    /**
     * Google Maps consults getInfoContents only when getInfoWindow returns null, and getInfoWindow
     * here returns a view.
     */
    @Override
    public View getInfoContents(Marker marker) {
        View v = LayoutInflater.from(context).inflate(R.layout.map_marker_info_window, null);
        fillInfoWindow(v, marker);
        return v;
    }
}
