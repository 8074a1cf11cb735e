package app.listeners;

import java.util.List;

import app.model.Offer;

/**
 * Receives either a list of offers or a failure signal without details.
 */
public interface ItemListener {
    void onItemsLoaded(final List<Offer> response);

    void onFailure();
}
