package app.listeners;

/**
 * Carries paired password-reset and failed signals with no data.
 */
public interface PasswordResetListener {
    void onPasswordReset();

    void onPasswordResetFailed();
}
