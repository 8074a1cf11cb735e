package app.model;

import c.c.c.b0.a_2;
import c.c.c.b0.c_2;

import java.util.List;

public class GeoLocation {
    /**
     * MarkerItem reads index 1 as latitude and index 0 as longitude, so two entries are needed.
     */
    @a_2
    @c_2("coordinates")
    public List<Double> coordinates;

    @a_2
    @c_2("type")
    public String type;

    @a_2
    @c_2("name")
    public String name;

    public List<Double> getCoordinates() {
        return coordinates;
    }
}
