package auth.totp;

/**
 * Supported HMAC algorithms to generate TOTP.
 *
 */
public enum HmacAlgorithm {

    /** The SHA1 MAC. A 20-byte (160 bit) HMAC. */
    HmacSHA1,

    /** The SHA256 MAC. A 32-byte (256 bit) HMAC. */
    HmacSHA256,

    /** The SHA512 MAC. A 64-byte (512 bit) HMAC. */
    HmacSHA512

}
