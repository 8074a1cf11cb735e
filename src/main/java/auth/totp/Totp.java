package auth.totp;

/**
 * Time-based One-Time Password (TOTP) Engine.
 *
 */
public interface Totp {

}
