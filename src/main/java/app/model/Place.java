/*
 * Gson model of a place as listed on the map: name, score, distance, location, categories, media
 * and contact strings. MarkerItem turns its location into a map position, MarkerRenderer picks the
 * marker icon from its score, and MapInfoWindowAdapter labels it with its name and first category.
 * Distance is the only field with a setter, so it can be replaced after parsing.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Place {
    @Expose
    @SerializedName("distance")
    public double distance;
    @Expose
    @SerializedName("categories")
    public List<Category> categories;
    @Expose
    @SerializedName("id")
    public int id;
    @Expose
    @SerializedName("location")
    public GeoLocation location;

    @Expose
    @SerializedName("status")
    public int status;

    /**
     * MarkerRenderer gives the gray icon only for exactly 0.0. A missing score key leaves the
     * default 0.0, so such a place also shows gray.
     */
    @Expose
    @SerializedName("score")
    public double score;
    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("media")
    public PlaceMedia media;

    /**
     * Despite the key additional_data, this holds contact strings, and phones is a single string
     * rather than a list.
     */
    @Expose
    @SerializedName("additional_data")
    public Place.PlaceContact additionalData;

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
        @Expose
        @SerializedName("additional_media")
        public List<Place.PlaceMediaFile> additionalMedia;
        @Expose
        @SerializedName("profile_header")
        public List<Place.PlaceMediaFile> profileHeader;
        /**
         * Each media kind is a list of files, and only the profile picture list has a getter.
         */
        @Expose
        @SerializedName("profile_picture")
        public List<Place.PlaceMediaFile> profilePicture;

        public List<Place.PlaceMediaFile> getProfilePicture() {
            return profilePicture;
        }


    }

    public class PlaceMediaFile {
        @Expose
        @SerializedName("mime")
        public String mime;
        @Expose
        @SerializedName("uri")
        public String uri;
        @Expose
        @SerializedName("url")
        public String url;


        public String getUrl() {
            return url;
        }


    }

    public class PlaceContact {
        @Expose
        @SerializedName("address")
        public String address;
        @Expose
        @SerializedName("agent")
        public String agent;
        @Expose
        @SerializedName("instagram")
        public String instagram;
        @Expose
        @SerializedName("phones")
        public String phones;

    }
}
