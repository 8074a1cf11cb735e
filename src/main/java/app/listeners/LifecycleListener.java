package app.listeners;

/**
 * Carries paired start and stop signals with no data.
 */
public interface LifecycleListener {
    void onStart();

    void onStop();
}
