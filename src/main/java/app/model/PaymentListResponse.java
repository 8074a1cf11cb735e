/*
 * Gson model for a list of payment entries, each with an amount, a redirect URL and a ray_id
 * value, wrapped in the same page, count and "code" fields as the other list responses.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PaymentListResponse {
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
    public List<PaymentItem> paymentItems;

    public List<PaymentItem> getPaymentItems() {
        return paymentItems;
    }

    public class PaymentItem {
        @Expose
        @SerializedName("redirect_url")
        public String redirectUrl;

        @Expose
        @SerializedName("ray_id")
        public String rayId;

        /**
         * The amount is kept as text, so any arithmetic needs a parse by the caller.
         */
        @Expose
        @SerializedName("amount")
        public String amount;

        public String getAmount() {
            return amount;
        }

        public String getRedirectUrl() {
            return redirectUrl;
        }
    }
}
