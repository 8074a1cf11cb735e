package app.listeners;

import app.network.auth.OtpStatusResponse;

/**
 * Receives an OTP status response with an exists flag, or a close.
 */
public interface StateListener {
    void onStateChanged(final OtpStatusResponse response, final boolean exists);

    void onClose();
}
