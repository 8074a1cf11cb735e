package app.listeners;

import app.model.ContactResponse;

/**
 * Receives either the loaded support contact or a failure.
 */
public interface SupportListener {
    void onSupportLoaded(final ContactResponse response);

    void onSupportFailed();
}
