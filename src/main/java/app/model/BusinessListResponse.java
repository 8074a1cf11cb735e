/*
 * Gson data model for a paged list of businesses. The top-level object carries paging counters, a
 * numeric result code and a data array of Business entries. Each Business nests location,
 * category, media, translation, contact and social objects as inner classes. Each field is public
 * with a @SerializedName, so the JSON keys, not the Java names, set the wire format, and @Expose
 * lets a Gson built to handle only exposed fields include them. The getters just return the parsed
 * references: a key missing from the reply leaves its object or list null and its number at zero,
 * so callers must check each level before descending.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BusinessListResponse {
    @Expose
    @SerializedName("page")
    public int page;

    @Expose
    @SerializedName("count")
    public int count;

    /**
     * The JSON key is "code" while the field is status; the Java name can change freely, but
     * changing the annotation string breaks parsing.
     */
    @Expose
    @SerializedName("code")
    public int status;

    /**
     * Holds the "data" array, and is null rather than empty when that key is absent, so
     * getBusinessList can return null.
     */
    @Expose
    @SerializedName("data")
    public List<Business> businessList;

    /**
     * Returns the parsed list itself, so a caller that modifies it changes this response object.
     */
    public List<Business> getBusinessList() {
        return businessList;
    }

    /**
     * One entry of the data array; Gson leaves the field of any absent nested key null, so every
     * nested object here is optional in practice.
     */
    public class Business {
        @Expose
        @SerializedName("id")
        public int id;

        @Expose
        @SerializedName("user_id")
        public int userId;

        @Expose
        @SerializedName("city_id")
        public int cityId;

        @Expose
        @SerializedName("location")
        public Location location;

        /**
         * Each category is wrapped several levels deep, so a display name is reached through
         * getCategories, getAdditionalData, getLocale, getFa and getName, any of which can return
         * null.
         */
        @Expose
        @SerializedName("categories")
        public List<CategoryWrapper> categories;

        @Expose
        @SerializedName("media")
        public Media media;

        @Expose
        @SerializedName("name")
        public String name;

        @Expose
        @SerializedName("score")
        public double score;

        @Expose
        @SerializedName("translations")
        public Translations translations;

        @Expose
        @SerializedName("additional_data")
        public AdditionalData additionalData;

        /**
         * is_online and has_location are kept as raw strings rather than booleans, so callers
         * compare the text the server sends.
         */
        @Expose
        @SerializedName("is_online")
        public String isOnline;

        @Expose
        @SerializedName("has_location")
        public String hasLocation;

        @Expose
        @SerializedName("status")
        public int status;

        /**
         * Timestamps stay as unparsed strings; this model does no date conversion.
         */
        @Expose
        @SerializedName("deleted_at")
        public String deletedAt;

        @Expose
        @SerializedName("created_at")
        public String createdAt;

        @Expose
        @SerializedName("updated_at")
        public String updatedAt;

        public AdditionalData getAdditionalData() {
            return additionalData;
        }

        public List<CategoryWrapper> getCategories() {
            return categories;
        }

        public Location getLocation() {
            return location;
        }

        public Media getMedia() {
            return media;
        }

        public String getName() {
            return name;
        }

        public Translations getTranslations() {
            return translations;
        }
    }

    public class Translations {
        /**
         * Only the "fa" key of the translations object is mapped; Gson ignores any other keys in
         * that object.
         */
        @Expose
        @SerializedName("fa")
        public FaTranslations fa;

        public FaTranslations getFa() {
            return fa;
        }
    }

    public class FaTranslations {
        /**
         * Each policy section arrives as a list of strings, and a missing section leaves its list
         * null.
         */
        @Expose
        @SerializedName("cancellation")
        public List<String> cancellation;

        @Expose
        @SerializedName("availability")
        public List<String> availability;

        @Expose
        @SerializedName("limitations")
        public List<String> limitations;

        @Expose
        @SerializedName("normal")
        public List<String> normal;

        public List<String> getAvailability() {
            return availability;
        }

        public List<String> getCancellation() {
            return cancellation;
        }

        public List<String> getLimitations() {
            return limitations;
        }

        public List<String> getNormal() {
            return normal;
        }
    }

    public class CategoryWrapper {
        @Expose
        @SerializedName("additional_data")
        public CategoryAdditionalData additionalData;

        public CategoryAdditionalData getAdditionalData() {
            return additionalData;
        }
    }

    public class CategoryAdditionalData {
        @Expose
        @SerializedName("locale")
        public CategoryLocale locale;

        public CategoryLocale getLocale() {
            return locale;
        }
    }

    public class CategoryLocale {
        @Expose
        @SerializedName("fa")
        public CategoryFa fa;

        public CategoryFa getFa() {
            return fa;
        }
    }

    public class CategoryFa {
        @Expose
        @SerializedName("name")
        public String name;

        public String getName() {
            return name;
        }
    }

    public class Location {
        @Expose
        @SerializedName("type")
        public String type;

        /**
         * A plain list of numbers in the server's order; nothing here checks its length or fixes
         * which index holds which axis.
         */
        @Expose
        @SerializedName("coordinates")
        public List<Double> coordinates;

        public List<Double> getCoordinates() {
            return coordinates;
        }
    }

    /**
     * Each media slot is a list, so a business can have zero, one or several items per slot; check
     * for null and for an empty list before taking an element.
     */
    public class Media {
        @Expose
        @SerializedName("profile_picture")
        public List<MediaItem> profilePicture;

        @Expose
        @SerializedName("profile_header")
        public List<MediaItem> profileHeader;

        @Expose
        @SerializedName("additional_media")
        public List<MediaItem> additionalMedia;

        public List<MediaItem> getAdditionalMedia() {
            return additionalMedia;
        }

        public List<MediaItem> getProfileHeader() {
            return profileHeader;
        }

        public List<MediaItem> getProfilePicture() {
            return profilePicture;
        }
    }

    public class MediaItem {
        /**
         * uri, url and mime are all mapped, but only url has a getter; the other two are read
         * through the public fields.
         */
        @Expose
        @SerializedName("uri")
        public String uri;

        @Expose
        @SerializedName("url")
        public String url;

        @Expose
        @SerializedName("mime")
        public String mime;

        public String getUrl() {
            return url;
        }
    }

    public class AdditionalData {
        @Expose
        @SerializedName("social")
        public Social social;

        @Expose
        @SerializedName("contact")
        public Contact contact;

        @Expose
        @SerializedName("description")
        public String description;

        public Contact getContact() {
            return contact;
        }

        public String getDescription() {
            return description;
        }

        public Social getSocial() {
            return social;
        }
    }

    /**
     * Each network handle or link is a separate nullable string, returned by its getter exactly as
     * the server sent it.
     */
    public class Social {
        @Expose
        @SerializedName("instagram")
        public String instagram;

        @Expose
        @SerializedName("telegram_channel")
        public String telegramChannel;

        @Expose
        @SerializedName("telegram_id")
        public String telegramId;

        @Expose
        @SerializedName("bale")
        public String bale;

        @Expose
        @SerializedName("soroush")
        public String soroush;

        @Expose
        @SerializedName("lenzor")
        public String lenzor;

        @Expose
        @SerializedName("website")
        public String website;

        @Expose
        @SerializedName("aparat")
        public String aparat;

        @Expose
        @SerializedName("twitter")
        public String twitter;

        @Expose
        @SerializedName("facebook")
        public String facebook;

        public String getAparat() {
            return aparat;
        }

        public String getBale() {
            return bale;
        }

        public String getFacebook() {
            return facebook;
        }

        public String getInstagram() {
            return instagram;
        }

        public String getLenzor() {
            return lenzor;
        }

        public String getSoroush() {
            return soroush;
        }

        public String getTelegramChannel() {
            return telegramChannel;
        }

        public String getTelegramId() {
            return telegramId;
        }

        public String getTwitter() {
            return twitter;
        }

        public String getWebsite() {
            return website;
        }
    }

    /**
     * Here phone is a single string, unlike ContactResponse, where the same key maps to a list.
     */
    public class Contact {
        @Expose
        @SerializedName("address")
        public String address;

        @Expose
        @SerializedName("phone")
        public String phone;

        public String getAddress() {
            return address;
        }

        public String getPhone() {
            return phone;
        }
    }
}
