package app.listeners;

import app.model.ReleaseListResponse;

/**
 * Receives either a selected release list response or a retry request.
 */
public interface ResultListener {
    void onSelected(final ReleaseListResponse res);

    void onRetry();
}
