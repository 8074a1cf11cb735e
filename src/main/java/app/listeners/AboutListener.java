package app.listeners;

import app.model.AboutResponse;

/**
 * Receives either the loaded about pages or a failure.
 */
public interface AboutListener {
    void onAboutLoaded(final AboutResponse res);

    void onAboutFailed();
}
