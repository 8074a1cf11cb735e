/*
 * Gson model for the verify reply. Its data object nests the user profile, an OTP generator
 * configuration and an access token, while meta carries a server fingerprint. Callers reach the
 * token through getData, getToken and getAccessToken, and the OTP secret through getData,
 * getOtpGenerator and getSecret. Any step can return null when its key is absent.
 */
package app.network.auth;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VerifyResponse {
    /**
     * page, count and code are declared as String here, unlike the int fields in the other
     * responses; Gson's string adapter also accepts a JSON number and keeps its text, so a code of
     * 200 is held as "200" and compared as text.
     */
    @Expose
    @SerializedName("page")
    public String page;
    @Expose
    @SerializedName("count")
    public String count;
    @Expose
    @SerializedName("code")
    public String status;
    @Expose
    @SerializedName("meta")
    public ServerMeta serverMeta;
    @Expose
    @SerializedName("data")
    public AuthData data;

    public AuthData getData() {
        return data;
    }

    public class AuthData {
        @Expose
        @SerializedName("user")
        public UserProfile user;
        @Expose
        @SerializedName("otp_generator")
        public OtpConfig otpGenerator;
        @Expose
        @SerializedName("token")
        public AccessToken token;

        public OtpConfig getOtpGenerator() {
            return otpGenerator;
        }

        public AccessToken getToken() {
            return token;
        }

        public UserProfile getUser() {
            return user;
        }
    }

    public class ServerMeta {
        @Expose
        @SerializedName("server_fingerprint")
        public String serverFingerprint;
    }

    public class UserProfile {
        @Expose
        @SerializedName("id")
        public int id;
        @Expose
        @SerializedName("mobile")
        public String mobile;
        @Expose
        @SerializedName("name")
        public String name;
        @Expose
        @SerializedName("status")
        public int status;
        @Expose
        @SerializedName("firstname")
        public String firstname;
        @Expose
        @SerializedName("lastname")
        public String lastname;

        public int getId() {
            return id;
        }

        public String getMobile() {
            return mobile;
        }
    }

    /**
     * Only secret has a getter; period, digits, counter, algorithm and the other fields are read
     * through the public fields, and the ints default to 0 when absent.
     */
    public class OtpConfig {
        @Expose
        @SerializedName("period")
        public int period;
        @Expose
        @SerializedName("account")
        public String account;
        @Expose
        @SerializedName("issuer")
        public String issuer;
        @Expose
        @SerializedName("digits")
        public int digits;
        @Expose
        @SerializedName("secret")
        public String secret;
        @Expose
        @SerializedName("domain")
        public String domain;
        @Expose
        @SerializedName("counter")
        public String counter;
        @Expose
        @SerializedName("algorithm")
        public String algorithm;
        @Expose
        @SerializedName("type")
        public String type;

        public String getSecret() {
            return secret;
        }
    }

    public class AccessToken {
        @Expose
        @SerializedName("access_token")
        public String accessToken;
        /**
         * expires_in is a float here but a String in LoginResponse; Gson's float reading also
         * parses a quoted numeric value.
         */
        @Expose
        @SerializedName("expires_in")
        public float expiresIn;
        @Expose
        @SerializedName("token_type")
        public String tokenType;

        public String getAccessToken() {
            return accessToken;
        }
    }
}
