package auth.totp;

import java.util.concurrent.TimeUnit;

/**
 * Holds the configuration for the {@link TotpGenerator}.
 *
 */
public class TotpConfig {

    public long timeStepMillis;
    public int modulus;
    public HmacAlgorithm algorithm;
    public KeyEncoding encoding;
    public int digits;

    /**
     * Initialises the default configuration for
     * the {@link TotpGenerator}.
     */
    public TotpConfig() {
        // 30 seconds is 30 000 ms per code.
        this.timeStepMillis = TimeUnit.SECONDS.toMillis(30L);
        this.digits = 6;
        // 10^6 gives 1 000 000. It is computed once, so changing digits later does not update
        // modulus.
        this.modulus = (int) Math.pow(10, digits);
        this.encoding = KeyEncoding.BASE32;
        this.algorithm = HmacAlgorithm.HmacSHA1;
    }

    /**
     * Returns the {@link HmacAlgorithm}.
     *
     * @return the {@link HmacAlgorithm}
     */
    public HmacAlgorithm getAlgorithm() {
        return algorithm;
    }

}
