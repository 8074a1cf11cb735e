package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Service {


    /**
     * countLimit and duration are Strings while price is an int, so numeric checks on them need
     * parsing first.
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
     * No getter reads duration, cityId, version, status or description; callers use the public
     * fields directly.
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
    public ServiceCity city;
    @Expose
    @SerializedName("media")
    public ServiceMedia media;
    /**
     * The "fa" entry reuses ServiceDuration, so a translation carries only a duration string.
     */
    @Expose
    @SerializedName("translations")
    public ServiceTranslations translations;


    public List<Category> getCategories() {
        return categories;
    }

    public ServiceCity getCity() {
        return city;
    }

    public String getCountLimit() {
        return countLimit;
    }

    public int getId() {
        return id;
    }

    public ServiceMedia getMedia() {
        return media;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }

    public ServiceTranslations getTranslations(){
        return translations;
    }

    /**
     * ServiceCity and the other nested types are inner classes, so each instance is tied to an
     * enclosing Service.
     */
    public class ServiceCity {
        @Expose
        @SerializedName("id")
        public int id;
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

    public class ServiceMedia {
        @Expose
        @SerializedName("poster")
        public List<ServiceMediaFile> posters;

        public List<ServiceMediaFile> getPosters() {
            return posters;
        }

    }

    public class ServiceDuration{
        @Expose
        @SerializedName("duration")
        public String duration;


        public String getDuration() {
            return duration;
        }

    }

    public class ServiceTranslations{

        @Expose
        @SerializedName("fa")
        public ServiceDuration persian;

        public ServiceDuration getPersian() {
            return persian;
        }
    }

    public class ServiceMediaFile {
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
