package keyparams;

/**
 * The numbers MultiCodec derives its cipher key from (base^exponent mod modulus). They are the
 * app's hidden data and are not part of this source, so they stay unset.
 */
public final class KeyParams {
    public static String base;
    public static String exponent;
    public static String modulus;
}
