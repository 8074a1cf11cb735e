package app.listeners;

import java.util.List;

import app.model.SaleBundle;

/**
 * Receives the bundles for sale, plus separate failure and subscription-activated signals.
 */
public interface SaleBundleListener {
    void onSaleBundlesLoaded(final List<SaleBundle> bundles);

    void onSaleBundlesFailed();

    void onSubscriptionActivated();
}
