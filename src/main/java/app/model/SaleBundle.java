/*
 * Gson model of a sale bundle and its nested city, poster media and translation types. Price and
 * ids are ints while count limit, duration and version are strings, so arithmetic on those needs
 * parsing first. Categories reuse the Category model, so each carries the same parent chain and
 * locale data used by the map code.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SaleBundle {


    /**
     * Kept as a string, unlike the int price; Gson reads a JSON number here as its text.
     */
    @Expose
    @SerializedName("count_limit")
    public String countLimit;
    @Expose
    @SerializedName("id")
    public int id;
    @Expose
    @SerializedName("price")
    public int price;
    /**
     * No getter. The Persian duration comes instead through
     * getTranslations().getPersian().getDuration(), and any step of that chain may be null.
     */
    @Expose
    @SerializedName("duration")
    public String duration;
    @Expose
    @SerializedName("city_id")
    public int cityId;
    @Expose
    @SerializedName("version")
    public String version;
    @Expose
    @SerializedName("status")
    public int status;
    @Expose
    @SerializedName("description")
    public String description;
    @Expose
    @SerializedName("categories")
    public List<Category> categories;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("city")
    public BundleCity city;
    @Expose
    @SerializedName("media")
    public BundleMedia media;
    /**
     * The "fa" entry reuses BundleDuration, so a translation carries only a duration string.
     */
    @Expose
    @SerializedName("translations")
    public BundleTranslations translations;


    public List<Category> getCategories() {
        return categories;
    }

    public BundleCity getCity() {
        return city;
    }

    public String getCountLimit() {
        return countLimit;
    }

    public int getId() {
        return id;
    }

    public BundleMedia getMedia() {
        return media;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }

    public BundleTranslations getTranslations(){
        return translations;
    }

    /**
     * BundleCity and the other nested types are inner classes, so each instance is tied to an
     * enclosing SaleBundle.
     */
    public class BundleCity {
        @Expose
        @SerializedName("id")
        public int id;
        /**
         * stateId and status are strings here although the city id is an int.
         */
        @Expose
        @SerializedName("state_id")
        public String stateId;
        @Expose
        @SerializedName("name")
        public String name;
        @Expose
        @SerializedName("status")
        public String status;


        public String getName() {
            return name;
        }


    }

    public class BundleMedia {
        /**
         * The poster key holds an array of files, and getPosters returns null when the media
         * object lacks it.
         */
        @Expose
        @SerializedName("poster")
        public List<BundleMediaFile> posters;

        public List<BundleMediaFile> getPosters() {
            return posters;
        }

    }

    public class BundleDuration{
        @Expose
        @SerializedName("duration")
        public String duration;


        public String getDuration() {
            return duration;
        }

    }

    /**
     * Only the fa entry is mapped; Gson ignores other locale keys.
     */
    public class BundleTranslations{

        @Expose
        @SerializedName("fa")
        public BundleDuration persian;

        public BundleDuration getPersian() {
            return persian;
        }
    }

    public class BundleMediaFile {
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


}
