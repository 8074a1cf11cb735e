package auth.totp;

/**
 * An unchecked exception for OTP cryptography errors.
 *
 */
public class OtpException extends RuntimeException {

    /**
     * Unchecked, so callers of generateCode are not forced to catch it.
     */
    public OtpException(String msg) {
        super(msg);
    }

    /**
     * Keeps the underlying exception for the stack trace.
     */
    public OtpException(String msg, Throwable cause) {
        super(msg, cause);
    }

}
