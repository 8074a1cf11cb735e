/*
 * Gson model for the login reply. Its data object holds the user's id and mobile, an otp_generator
 * block with account and secret, and a token block with access_token, expires_in and token_type,
 * each reached through a getter chain that starts at getData.
 */
package app.network.auth;

import com.google.gson.annotations.SerializedName;

public class LoginResponse {
    @SerializedName("data")
    public LoginData data;

    public LoginData getData() {
        return data;
    }

    public class LoginData {
        @SerializedName("user")
        public UserInfo user;
        @SerializedName("otp_generator")
        public OtpSecret otpGenerator;
        @SerializedName("token")
        public TokenInfo token;

        public OtpSecret getOtpGenerator() {
            return otpGenerator;
        }

        public TokenInfo getToken() {
            return token;
        }

        public UserInfo getUser() {
            return user;
        }
    }

    public class TokenInfo {
        @SerializedName("access_token")
        public String accessToken;
        /**
         * expires_in is held as a String here, while VerifyResponse maps the same key to a float,
         * so code that reads both must convert one of the two forms.
         */
        @SerializedName("expires_in")
        public String expiresIn;
        @SerializedName("token_type")
        public String tokenType;

        public String getAccessToken() {
            return accessToken;
        }
    }

    public class OtpSecret {
        @SerializedName("account")
        public String account;
        @SerializedName("secret")
        public String secret;

        public String getSecret() {
            return secret;
        }
    }

    public class UserInfo {
        @SerializedName("id")
        public int id;
        @SerializedName("mobile")
        public String mobile;

        public int getId() {
            return id;
        }

        public String getMobile() {
            return mobile;
        }
    }
}
