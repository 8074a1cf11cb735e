package app.model;

import c.c.c.b0.a_2;
import c.c.c.b0.c_2;

public class Offer {


    @a_2
    @c_2("expiration")
    public String expiration;
    @a_2
    @c_2("id")
    public int id;
    @a_2
    @c_2("merchant")
    public Merchant merchant;

    @a_2
    @c_2("status")
    public int status;

    /**
     * Prices are long rather than int, so amounts beyond the int range still fit.
     */
    @a_2
    @c_2("price_original")
    public long priceOriginal;

    @a_2
    @c_2("price_discounted")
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

    public class Merchant {
        @a_2
        @c_2("city_id")
        public int cityId;

        /**
         * Timestamps and hasLocation stay raw Strings; nothing here parses them.
         */
        @a_2
        @c_2("created_at")
        public String createdAt;
        @a_2
        @c_2("deleted_at")
        public String deletedAt;
        /**
         * score is a float here, while Place keeps its score as a double.
         */
        @a_2
        @c_2("score")
        public float score;
        @a_2
        @c_2("has_location")
        public String hasLocation;
        @a_2
        @c_2("id")
        public int id;
        @a_2
        @c_2("name")
        public String name;
        @a_2
        @c_2("status")
        public int status;
        @a_2
        @c_2("updated_at")
        public String updatedAt;
        @a_2
        @c_2("user_id")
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
