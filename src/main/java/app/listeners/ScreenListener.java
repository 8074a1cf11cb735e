package app.listeners;

import java.util.List;

import app.model.Category;
import app.model.Place;

/**
 * Receives places or categories as lists, plus three signals without data.
 */
public interface ScreenListener {
    void onLoaded(final List<Place> res);

    void onFiltered(final List<Category> categories);

    void onRefresh();

    void onError();

    void onTimeout();
}
