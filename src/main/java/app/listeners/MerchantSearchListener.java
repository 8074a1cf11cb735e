package app.listeners;

import java.util.List;

import app.model.Category;
import app.model.Place;

/**
 * Receives found merchants or categories as lists, plus three failure signals without data.
 */
public interface MerchantSearchListener {
    void onMerchantsLoaded(final List<Place> res);

    void onCategoriesLoaded(final List<Category> categories);

    void onConnectionFailed();

    void onServerError();

    void onNoMerchantsFound();
}
