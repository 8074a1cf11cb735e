package app.listeners;

import app.model.BusinessListResponse;

/**
 * Receives either an accepted business list response or a cancel.
 */
public interface CancelListener {
    void onAccepted(final BusinessListResponse model);

    void onCancel();
}
