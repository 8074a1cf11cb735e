package app.listeners;

import app.model.ContactResponse;

/**
 * Receives either a contact response result or a reset.
 */
public interface ResetListener {
    void onResult(final ContactResponse parent);

    void onReset();
}
