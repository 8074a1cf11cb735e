package app.listeners;

import java.util.List;

import app.model.Service;

/**
 * Receives a loaded service list, plus separate next and skip signals.
 */
public interface ListCallback {
    void onListLoaded(final List<Service> list);

    void onNext();

    void onSkip();
}
