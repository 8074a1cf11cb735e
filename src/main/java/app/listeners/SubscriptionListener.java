package app.listeners;

import app.model.SubscriptionResponse;

/**
 * Receives either the user's subscriptions or a failure.
 */
public interface SubscriptionListener {
    void onSubscriptionsLoaded(final SubscriptionResponse response);

    void onSubscriptionsFailed();
}
