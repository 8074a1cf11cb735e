/*
 * Gson model for a list of subscriptions. Each Subscription links one Bundle, which has a name and
 * an integer price, and carries its activation, expiration and creation times as strings. The
 * outer object adds page, count and the "code" result, and getSubscriptions returns the parsed
 * data array, or null when that array is absent.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SubscriptionResponse {
    @Expose
    @SerializedName("page")
    public int page;

    @Expose
    @SerializedName("count")
    public int count;

    @Expose
    @SerializedName("code")
    public int status;

    @Expose
    @SerializedName("data")
    public List<Subscription> subscriptions;

    public List<Subscription> getSubscriptions() {
        return subscriptions;
    }

    public class Bundle {
        @Expose
        @SerializedName("name")
        public String name;

        /**
         * Integer price taken as sent; the model assigns no currency or unit.
         */
        @Expose
        @SerializedName("price")
        public int price;

        public String getName() {
            return name;
        }

        public int getPrice() {
            return price;
        }
    }

    public class Subscription {
        @Expose
        @SerializedName("id")
        public int id;

        @Expose
        @SerializedName("bundle")
        public Bundle bundle;

        /**
         * Times are left unparsed; createdAt has no getter and is read through the public field.
         */
        @Expose
        @SerializedName("activated_at")
        public String activatedAt;

        @Expose
        @SerializedName("expiration")
        public String expiration;

        @Expose
        @SerializedName("created_at")
        public String createdAt;

        public String getActivatedAt() {
            return activatedAt;
        }

        public Bundle getBundle() {
            return bundle;
        }

        public String getExpiration() {
            return expiration;
        }

        public int getId() {
            return id;
        }
    }
}
