/*
 * Request body for the verify call, carrying username, password and code; only username has a
 * setter, and the other two are set through the public fields.
 */
package app.network.auth;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VerifyRequest {
    @Expose
    @SerializedName("username")
    public String username;
    @Expose
    @SerializedName("password")
    public String password;
    @Expose
    @SerializedName("code")
    public String code;

    public void setUsername(String username) {
        this.username = username;
    }
}
