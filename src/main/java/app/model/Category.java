package app.model;

import c.c.c.b0.a_2;
import c.c.c.b0.c_2;

import java.util.List;

public class Category {

    @a_2
    @c_2("additional_data")
    public CategoryAdditionalData additionalData;
    @a_2
    @c_2("id")
    public int id;
    @a_2
    @c_2("media")
    public CategoryMedia media;
    @a_2
    @c_2("name")
    public String name;
    /**
     * parent is itself a Category, so parents can nest; walking up the chain ends at a null
     * parent.
     */
    @a_2
    @c_2("parent")
    public Category parent;
    @a_2
    @c_2("status")
    public int status;

    @a_2
    @c_2("emoji")
    public String emoji;

    public CategoryAdditionalData getAdditionalData() {
        return additionalData;
    }

    /**
     * Only id, name and status have setters; every other field changes only by direct assignment.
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

    public class CategoryMedia {
        @a_2
        @c_2("icon")
        public List<CategoryIconFile> icons;

        public List<CategoryIconFile> getIcons() {
            return icons;
        }


    }

    /**
     * Only the "fa" locale has a field here; other locales are not held.
     */
    public class CategoryLocales {
        @a_2
        @c_2("fa")
        public CategoryName persian;

        public CategoryName getPersian() {
            return persian;
        }


    }

    public class CategoryName {
        @a_2
        @c_2("name")
        public String name;

        public String getName() {
            return name;
        }

    }

    /**
     * The Persian name sits at additionalData, locale, persian, name; MapInfoWindowAdapter checks
     * each link for null before reading it.
     */
    public class CategoryAdditionalData {
        @a_2
        @c_2("locale")
        public CategoryLocales locale;

        public CategoryLocales getLocale() {
            return locale;
        }
    }
}
