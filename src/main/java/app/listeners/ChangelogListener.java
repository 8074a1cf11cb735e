package app.listeners;

import app.model.ReleaseListResponse;

/**
 * Receives either the loaded changelog or a failure.
 */
public interface ChangelogListener {
    void onChangelogLoaded(final ReleaseListResponse res);

    void onChangelogFailed();
}
