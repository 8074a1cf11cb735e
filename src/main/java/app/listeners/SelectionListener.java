package app.listeners;

import app.model.PagedMediaResponse;

/**
 * Receives either a selected paged media response or a dismissal.
 */
public interface SelectionListener {
    void onItemSelected(final PagedMediaResponse res);

    void onDismissed();
}
