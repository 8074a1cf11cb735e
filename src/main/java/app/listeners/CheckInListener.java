package app.listeners;

import java.util.List;

import app.model.Offer;

/**
 * Receives either the list of check-ins or a failure signal without details.
 */
public interface CheckInListener {
    void onCheckInsLoaded(final List<Offer> response);

    void onCheckInsFailed();
}
