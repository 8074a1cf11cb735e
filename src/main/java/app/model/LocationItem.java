/*
 * Gson model of one named location with its country and state ids, a status and a point. Setters
 * exist only for id and name.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Unlike the other model classes, these fields carry only @SerializedName, without @Expose.
 */
public class LocationItem {

    @SerializedName("id")
    public int id;

    @SerializedName("country_id")
    public int countryId;

    @SerializedName("state_id")
    public int stateId;


    @SerializedName("name")
    public String name;

    @SerializedName("status")
    public int status;

    /**
     * Null when the JSON has no location key. LocationGeoPoint holds a type string and a
     * coordinate list but, unlike GeoLocation, no name.
     */
    @SerializedName("location")
    public LocationGeoPoint location;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }


    public void setName(String name) {
        this.name = name;
    }


    public LocationGeoPoint getLocation() {
        return location;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }


    public class LocationGeoPoint {
        @SerializedName("type")
        public String type;
        @SerializedName("coordinates")
        public List<Double> coordinates;

        public List<Double> getCoordinates() {
            return coordinates;
        }
    }
}
