package app.listeners;

import java.util.List;

import app.model.LocationItem;

/**
 * Has a single callback delivering a list of location items.
 */
public interface FilterListener {
    void onItemsReceived(final List<LocationItem> list);
}
