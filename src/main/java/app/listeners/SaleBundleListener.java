package app.listeners;

import java.util.List;

import app.model.Service;

/**
 * Receives the bundles for sale, plus separate failure and subscription-activated signals.
 */
public interface SaleBundleListener {
    void onSaleBundlesLoaded(final List<Service> list);

    void onSaleBundlesFailed();

    void onSubscriptionActivated();
}
