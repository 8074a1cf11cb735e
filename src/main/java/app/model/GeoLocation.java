/*
 * Gson model of a place's location. MarkerItem reads coordinates as longitude at index 0 and
 * latitude at index 1, so it needs at least two entries.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GeoLocation {
    @Expose
    @SerializedName("coordinates")
    public List<Double> coordinates;

    @Expose
    @SerializedName("type")
    public String type;

    @Expose
    @SerializedName("name")
    public String name;

    public List<Double> getCoordinates() {
        return coordinates;
    }
}
