package app.model;

import c.c.c.b0.c_2;

import java.util.List;

/**
 * Unlike the other model classes, these fields carry only c_2, without a_2.
 */
public class LocationItem {

    @c_2("id")
    public int id;

    @c_2("country_id")
    public int countryId;

    @c_2("state_id")
    public int stateId;


    @c_2("name")
    public String name;

    @c_2("status")
    public int status;

    @c_2("location")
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


    /**
     * Same shape as GeoLocation's coordinates, but nothing here fixes their order or length.
     */
    public class LocationGeoPoint {
        @c_2("type")
        public String type;
        @c_2("coordinates")
        public List<Double> coordinates;

        public List<Double> getCoordinates() {
            return coordinates;
        }
    }
}
