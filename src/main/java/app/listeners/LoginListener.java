package app.listeners;

/**
 * Carries logged-in, reset-code-sent and request-failed signals, all without data.
 */
public interface LoginListener {
    void onLoggedIn();

    void onResetCodeSent();

    void onRequestFailed();
}
