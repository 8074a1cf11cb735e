package app.listeners;

import app.model.PaymentListResponse;

/**
 * Receives a payment list response with purchase and finalizing flags, or a dismissal.
 */
public interface ConfirmListener {
    void onConfirmed(final PaymentListResponse res, final boolean purchase,
                     final boolean finalizing);

    void onDismiss();
}
