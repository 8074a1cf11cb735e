package app.listeners;

import app.model.BusinessListResponse;

/**
 * Receives either the loaded merchant or a failure.
 */
public interface MerchantListener {
    void onMerchantLoaded(final BusinessListResponse response);

    void onMerchantFailed();
}
