package app.listeners;

import java.util.List;

import app.model.LocationItem;

/**
 * Has a single callback delivering the list of cities.
 */
public interface CityListListener {
    void onCitiesLoaded(final List<LocationItem> list);
}
