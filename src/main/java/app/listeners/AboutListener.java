package app.listeners;

import app.model.PagedMediaResponse;

/**
 * Receives either the loaded about pages or a failure.
 */
public interface AboutListener {
    void onAboutLoaded(final PagedMediaResponse res);

    void onAboutFailed();
}
