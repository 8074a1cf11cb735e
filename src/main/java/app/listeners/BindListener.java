package app.listeners;

import app.model.SubscriptionResponse;

/**
 * Receives either a bound subscription response or a quit.
 */
public interface BindListener {
    void onBound(final SubscriptionResponse response);

    void onQuit();
}
