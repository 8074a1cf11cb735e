/*
 * Gson model of one check-in as the server sends it: its id, status, expiration, original and
 * discounted prices, and the merchant it belongs to as a nested object. Each field maps to its
 * JSON key through @SerializedName and carries @Expose, which a Gson built to skip unannotated
 * fields needs in order to read it.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CheckIn {


    /**
     * expiration is kept as the raw JSON string.
     */
    @Expose
    @SerializedName("expiration")
    public String expiration;
    @Expose
    @SerializedName("id")
    public int id;
    @Expose
    @SerializedName("merchant")
    public Merchant merchant;

    /**
     * status is an int, so it reads 0 when never set.
     */
    @Expose
    @SerializedName("status")
    public int status;

    /**
     * Prices are long rather than int, so amounts beyond the int range still fit.
     */
    @Expose
    @SerializedName("price_original")
    public long priceOriginal;

    /**
     * Same long type as priceOriginal, so both amounts share one range.
     */
    @Expose
    @SerializedName("price_discounted")
    public long priceDiscounted;

    public Merchant getMerchant() {
        return merchant;
    }

    public long getPriceDiscounted() {
        return priceDiscounted;
    }

    public long getPriceOriginal() {
        return priceOriginal;
    }

    /**
     * An inner, non-static class, so each Merchant is tied to an enclosing CheckIn instance.
     */
    public class Merchant {
        @Expose
        @SerializedName("city_id")
        public int cityId;

        /**
         * Timestamps and hasLocation stay raw Strings; nothing here parses them.
         */
        @Expose
        @SerializedName("created_at")
        public String createdAt;
        @Expose
        @SerializedName("deleted_at")
        public String deletedAt;
        /**
         * score is a float here, while Place keeps its score as a double.
         */
        @Expose
        @SerializedName("score")
        public float score;
        @Expose
        @SerializedName("has_location")
        public String hasLocation;
        /**
         * The merchant's own id, separate from the check-in's id field.
         */
        @Expose
        @SerializedName("id")
        public int id;
        @Expose
        @SerializedName("name")
        public String name;
        @Expose
        @SerializedName("status")
        public int status;
        @Expose
        @SerializedName("updated_at")
        public String updatedAt;
        @Expose
        @SerializedName("user_id")
        public int userId;


        public String getCreatedAt() {
            return createdAt;
        }


        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

    }
}
