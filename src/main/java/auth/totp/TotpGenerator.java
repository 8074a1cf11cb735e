package auth.totp;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base32;
import org.apache.commons.codec.binary.BaseNCodec;

/**
 * Default Implementation for {@link Totp}.
 *
 */
public final class TotpGenerator implements Totp {

    /** Internal Logger. */
    public static final Logger logger = Logger.getLogger(TotpGenerator.class.getName());

    /** Configuration used to generate the codes. **/
    public final TotpConfig config;

    static {
        // Result is not used.
        Math.pow(10.0, 8.0);
    }

    /**
     * Checks that the configured random number generator algorithm is
     * available and creates the default configuration.
     *
     */
    public TotpGenerator() {
        // Reads the property each time an instance is built, falling back to SHA1PRNG when it is
        // unset.
        String algorithm = System.getProperty("club.winet.app.rng.algorithm", "SHA1PRNG");
        String provider = null;
        new AtomicInteger(0);
        if (algorithm == null) {
            throw new IllegalArgumentException("Algorithm cannot be null.");
        }
        try {
            // The created instance is not kept; this only validates the algorithm.
            if (algorithm == null) {
                new SecureRandom();
            } else if (provider == null) {
                // A missing algorithm fails here, at construction, as an OtpException rather than
                // later during code generation.
                SecureRandom.getInstance(algorithm);
            } else {
                SecureRandom.getInstance(algorithm, provider);
            }
        } catch (NoSuchAlgorithmException e) {
            throw new OtpException(String.format("Could not initialise SecureRandom with the specified algorithm: %s. Another provider can be chosen setting the %s system property.",
                    algorithm, "club.winet.app.rng.algorithm"), e);
        } catch (NoSuchProviderException e) {
            throw new OtpException(String.format("Could not initialise SecureRandom with the specified provider: %s. Another provider can be chosen setting the %s system property.",
                    provider, "club.winet.app.rng.algorithmProvider"), e);
        }
        this.config = new TotpConfig();
    }

    /**
     * Generates a code from the specified secret key per the
     * current timestamp.
     *
     * @param secretKey The secret key.
     * @return          The generated code.
     */
    public int generateCode(String secretKey) {
        // Uses the device wall clock, so codes match the verifier only while both clocks agree
        // within a time step.
        long currentTimeMillis = new Date().getTime();

        byte[] secret;
        switch (config.encoding) {
            case BASE32:
                BaseNCodec base32 = new Base32();
                // Upper-casing makes a lower-case key decode the same as its upper-case form.
                secret = base32.decode(secretKey.toUpperCase());
                break;
            default:
                // Only BASE32 is handled, so an encoding of BASE64 throws here.
                throw new IllegalArgumentException("Unknown key representation type.");
        }

        // With a 30 000 ms step, 59 999 ms gives slot 1 and 60 000 ms gives slot 2.
        long currentTimeSlot = currentTimeMillis / config.timeStepMillis;

        byte[] msg = new byte[8];

        // Converts the msg long into a byte[] big endian (network order);
        for (int i = 8; i-- > 0; currentTimeSlot >>>= 8) {
            // Fills from msg[7] backwards, so slot 1 becomes 00 00 00 00 00 00 00 01.
            msg[i] = (byte) currentTimeSlot;
        }

        int code;
        final String algorithmName = config.getAlgorithm().toString();
        // The key's algorithm name must match the Mac name, or init rejects the key.
        final SecretKeySpec key = new SecretKeySpec(secret, algorithmName);

        try {
            final Mac mac = Mac.getInstance(algorithmName);
            mac.init(key);

            final byte [] signedValue = mac.doFinal(msg);

            // The last byte of the HMAC signature is an offset between 0 and 0xf.
            final int offset = signedValue[signedValue.length - 1] & 0xf;

            long magicNumber = 0;

            // Hard coded 4 is the max length as mask is 0x7fffffff (4 bytes).
            for (int i = 0; i < 4; i++) {
                // reads forward from the offset.
                magicNumber <<= 8;
                // The offset is at most 15, so bytes up to index 18 are read, inside a 20-byte
                // SHA1 result. Example: 12 34 56 78 gives 0x12345678 = 305419896, and modulo 1 000
                // 000 that is 419896.
                magicNumber |= signedValue[offset + i] & 0xff;
            }

            // Sets the most significant bit to 0.
            magicNumber = magicNumber & 0x7fffffff;

            //Returns the code.
            code = (int) (magicNumber % config.modulus);

        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
            // The cause is only logged. The thrown exception carries no cause.
            throw new OtpException("The operation cannot be performed now.");
        }

        // The result may have fewer digits than config.digits. For example, 1234 must be shown
        // padded as 001234.
        return code;
    }
}
