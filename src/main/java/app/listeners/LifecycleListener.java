package app.listeners;

/**
 * Carries paired succeeded and failed signals with no data.
 */
public interface LifecycleListener {
    void onRequestSucceeded();

    void onRequestFailed();
}
