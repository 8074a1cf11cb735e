package app.listeners;

import app.network.auth.OtpStatusResponse;

/**
 * Receives the account status for a number with its has-password flag, or a failure.
 */
public interface AccountCheckListener {
    void onAccountChecked(final OtpStatusResponse response, final boolean hasPassword);

    void onAccountCheckFailed();
}
