package app.listeners;

import java.util.List;

import app.model.CheckIn;

/**
 * Receives either the list of check-ins or a failure signal without details.
 */
public interface CheckInListener {
    void onCheckInsLoaded(final List<CheckIn> checkIns);

    void onCheckInsFailed();
}
