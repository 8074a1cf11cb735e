/*
 * Gson model of a category, whose nested types hold its icon files and a locale table. A category
 * may point to a parent Category of the same shape, so the hierarchy nests as deep as the JSON
 * goes. MapInfoWindowAdapter walks additionalData, locale, persian and name on a place's first
 * category to build its label, checking each link for null except the final name.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Category {

    @Expose
    @SerializedName("additional_data")
    public CategoryAdditionalData additionalData;
    @Expose
    @SerializedName("id")
    public int id;
    @Expose
    @SerializedName("media")
    public CategoryMedia media;
    @Expose
    @SerializedName("name")
    public String name;
    /**
     * Parsed recursively: the parent's own parent is read the same way, and the field is null when
     * the key is absent.
     */
    @Expose
    @SerializedName("parent")
    public Category parent;
    @Expose
    @SerializedName("status")
    public int status;

    @Expose
    @SerializedName("emoji")
    public String emoji;

    public CategoryAdditionalData getAdditionalData() {
        return additionalData;
    }

    /**
     * Setters exist only for id, name and status, so just these three can be filled in without
     * JSON.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmoji() {
        return emoji;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public CategoryMedia getMedia() {
        return media;
    }

    public String getName() {
        return name;
    }

    public Category getParent() {
        return parent;
    }

    public int getStatus() {
        return status;
    }

    public class CategoryIconFile {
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

    public class CategoryMedia {
        /**
         * The JSON key is icon but it holds an array, read here as a list of files with mime, uri
         * and url.
         */
        @Expose
        @SerializedName("icon")
        public List<CategoryIconFile> icons;

        public List<CategoryIconFile> getIcons() {
            return icons;
        }


    }

    public class CategoryLocales {
        /**
         * Only the fa locale is mapped; Gson ignores any other locale key in the JSON.
         */
        @Expose
        @SerializedName("fa")
        public CategoryName persian;

        public CategoryName getPersian() {
            return persian;
        }


    }

    public class CategoryName {
        @Expose
        @SerializedName("name")
        public String name;

        public String getName() {
            return name;
        }

    }

    public class CategoryAdditionalData {
        @Expose
        @SerializedName("locale")
        public CategoryLocales locale;

        public CategoryLocales getLocale() {
            return locale;
        }
    }
}
