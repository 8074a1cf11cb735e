/*
 * Gson model for a single contact record. The wrapper carries paging counters and the "code"
 * result as status, and its "data" object nests a contact block that is reached through getData
 * then getContact.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ContactResponse {
    @SerializedName("page")
    public int page;

    @SerializedName("count")
    public int count;

    @SerializedName("code")
    public int status;

    @SerializedName("data")
    public ContactData data;

    public ContactData getData() {
        return data;
    }

    public class ContactData {
        @SerializedName("contact")
        public ContactDetails contact;

        public ContactDetails getContact() {
            return contact;
        }
    }

    public class ContactDetails {
        /**
         * Phone numbers arrive as a JSON array of strings, so one contact can list several
         * numbers.
         */
        @SerializedName("phone")
        public List<String> phone;

        @SerializedName("email")
        public String email;

        @SerializedName("address")
        public String address;

        public String getAddress() {
            return address;
        }

        public String getEmail() {
            return email;
        }

        public List<String> getPhone() {
            return phone;
        }
    }
}
