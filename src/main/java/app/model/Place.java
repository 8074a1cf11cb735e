package app.model;

import c.c.c.b0.a_2;
import c.c.c.b0.c_2;

import java.util.List;

public class Place {
    @a_2
    @c_2("distance")
    public double distance;
    /**
     * MapInfoWindowAdapter uses only the first category for the info window's second line.
     */
    @a_2
    @c_2("categories")
    public List<Category> categories;
    @a_2
    @c_2("id")
    public int id;
    /**
     * MarkerItem reads location with no null check, so a place without one throws there.
     */
    @a_2
    @c_2("location")
    public GeoLocation location;

    @a_2
    @c_2("status")
    public int status;

    /**
     * MarkerRenderer compares score to exactly 0.0; any other value, however small, gets the
     * purple icon.
     */
    @a_2
    @c_2("score")
    public double score;
    @a_2
    @c_2("name")
    public String name;

    @a_2
    @c_2("media")
    public PlaceMedia media;

    /**
     * Shares the "additional_data" key with Category but holds contact strings instead; phones is
     * a single String, not a list.
     */
    @a_2
    @c_2("additional_data")
    public Place.PlaceContact additionalData;

    /**
     * distance is the only field here with a setter.
     */
    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getDistance() {
        return distance;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public int getId() {
        return id;
    }

    public GeoLocation getLocation() {
        return location;
    }

    public PlaceMedia getMedia() {
        return media;
    }

    public String getName() {
        return name;
    }

    public double getScore() {
        return score;
    }

    public class PlaceMedia {
        @a_2
        @c_2("additional_media")
        public List<Place.PlaceMediaFile> additionalMedia;
        @a_2
        @c_2("profile_header")
        public List<Place.PlaceMediaFile> profileHeader;
        @a_2
        @c_2("profile_picture")
        public List<Place.PlaceMediaFile> profilePicture;

        public List<Place.PlaceMediaFile> getProfilePicture() {
            return profilePicture;
        }


    }

    public class PlaceMediaFile {
        @a_2
        @c_2("mime")
        public String mime;
        @a_2
        @c_2("uri")
        public String uri;
        @a_2
        @c_2("url")
        public String url;


        public String getUrl() {
            return url;
        }


    }

    public class PlaceContact {
        @a_2
        @c_2("address")
        public String address;
        @a_2
        @c_2("agent")
        public String agent;
        @a_2
        @c_2("instagram")
        public String instagram;
        @a_2
        @c_2("phones")
        public String phones;

    }
}
