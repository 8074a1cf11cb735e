package auth.totp;

/**
 * Encoding options for the secret Key.
 *
 */
public enum KeyEncoding {

    /** Key represented as a Base32 String. */
    BASE32,

    /** Key represented as a Base64 String. */
    BASE64

}
