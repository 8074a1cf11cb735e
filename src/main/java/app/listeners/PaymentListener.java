package app.listeners;

import app.model.PaymentListResponse;

/**
 * Receives the created payment with the caller's confirm-amount and free flags, or a failure.
 */
public interface PaymentListener {
    void onPaymentCreated(final PaymentListResponse response, final boolean confirmAmount,
                          final boolean isFree);

    void onPaymentFailed();
}
