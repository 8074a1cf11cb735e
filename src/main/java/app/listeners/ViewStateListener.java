package app.listeners;

/**
 * Carries ready, show and hide signals, all without data.
 */
public interface ViewStateListener {
    void onReady();

    void onShow();

    void onHide();
}
