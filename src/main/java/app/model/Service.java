package app.model;

import c.c.c.b0.a_2;
import c.c.c.b0.c_2;

import java.util.List;

public class Service {


    /**
     * countLimit and duration are Strings while price is an int, so numeric checks on them need
     * parsing first.
     */
    @a_2
    @c_2("count_limit")
    public String countLimit;
    @a_2
    @c_2("id")
    public int id;
    @a_2
    @c_2("price")
    public int price;
    /**
     * No getter reads duration, cityId, version, status or description; callers use the public
     * fields directly.
     */
    @a_2
    @c_2("duration")
    public String duration;
    @a_2
    @c_2("city_id")
    public int cityId;
    @a_2
    @c_2("version")
    public String version;
    @a_2
    @c_2("status")
    public int status;
    @a_2
    @c_2("description")
    public String description;
    @a_2
    @c_2("categories")
    public List<Category> categories;
    @a_2
    @c_2("name")
    public String name;
    @a_2
    @c_2("city")
    public ServiceCity city;
    @a_2
    @c_2("media")
    public ServiceMedia media;
    /**
     * The "fa" entry reuses ServiceDuration, so a translation carries only a duration string.
     */
    @a_2
    @c_2("translations")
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
        @a_2
        @c_2("id")
        public int id;
        @a_2
        @c_2("state_id")
        public String stateId;
        @a_2
        @c_2("name")
        public String name;
        @a_2
        @c_2("status")
        public String status;


        public String getName() {
            return name;
        }


    }

    public class ServiceMedia {
        @a_2
        @c_2("poster")
        public List<ServiceMediaFile> posters;

        public List<ServiceMediaFile> getPosters() {
            return posters;
        }

    }

    public class ServiceDuration{
        @a_2
        @c_2("duration")
        public String duration;


        public String getDuration() {
            return duration;
        }

    }

    public class ServiceTranslations{

        @a_2
        @c_2("fa")
        public ServiceDuration persian;

        public ServiceDuration getPersian() {
            return persian;
        }
    }

    public class ServiceMediaFile {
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


}
