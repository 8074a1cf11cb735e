/*
 * Request body for the login call: the caller sets username, and the meta block is created up
 * front with fixed fingerprint, intent and send_verification values, which are serialized unless
 * the public fields are changed.
 */
package app.network.auth;

import com.google.gson.annotations.SerializedName;

public class LoginRequest {
    @SerializedName("username")
    public String username;

    @SerializedName("meta")
    public LoginMeta loginMeta = new LoginMeta();

    public void setUsername(String username) {
        this.username = username;
    }

    public class LoginMeta {
        @SerializedName("fingerprint")
        public String fingerprint = "this is unique per device";

        @SerializedName("intent")
        public String intent = "dev-login";

        @SerializedName("send_verification")
        public boolean sendVerification = false;
    }
}
