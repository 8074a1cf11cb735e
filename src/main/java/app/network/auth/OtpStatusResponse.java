/*
 * Gson model for the OTP status reply, whose payload sits under the "meta" key rather than "data".
 * It reports whether a password is set, plus an otp_sessions block with online and allowed session
 * counts and a switches block of allowed and used counts. Callers go through getMeta,
 * getOtpSessions and getSwitches, and each level is null if its key is missing.
 */
package app.network.auth;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OtpStatusResponse {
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
    @SerializedName("meta")
    public OtpStatus meta;

    public OtpStatus getMeta() {
        return meta;
    }

    public class OtpStatus {
        @Expose
        @SerializedName("has_password")
        public boolean hasPassword;
        @Expose
        @SerializedName("otp_sessions")
        public OtpSessions otpSessions;

        public OtpSessions getOtpSessions() {
            return otpSessions;
        }

        /**
         * Named getHasPassword rather than isHasPassword; a missing key reads as false, the
         * boolean default.
         */
        public boolean getHasPassword() {
            return hasPassword;
        }
    }

    public class OtpSessions {
        @Expose
        @SerializedName("online")
        public int online;
        @Expose
        @SerializedName("allowed")
        public int allowed;
        /**
         * Switch limits are a separate object from the session counts; both have an allowed key,
         * mapped to different fields.
         */
        @Expose
        @SerializedName("switches")
        public OtpSwitches switches;

        public int getAllowed() {
            return allowed;
        }

        public int getOnline() {
            return online;
        }

        public OtpSwitches getSwitches() {
            return switches;
        }
    }

    public class OtpSwitches {
        @Expose
        @SerializedName("allowed")
        public int allowed;
        @Expose
        @SerializedName("used")
        public int used;

        public int getAllowed() {
            return allowed;
        }

        public int getUsed() {
            return used;
        }
    }
}
