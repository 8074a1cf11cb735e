package app.listeners;

/**
 * Receives the OTP session hash, or separately a failure signal without it.
 */
public interface OtpHashListener {
    void onOtpHashLoaded(final String hash);

    void onOtpHashFailed();
}
