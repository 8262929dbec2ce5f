package blockcrypt;

import java.security.SecureRandom;

/** Block padding of MultiCodec's block cipher, which is the app's hidden part: it pads nothing. */
public final class PaddingHelper {
    public static final SecureRandom random = new SecureRandom();

    public static byte[] convert(byte[] data, Object paddingParams) {
        throw new UnsupportedOperationException("the block cipher is not part of this source");
    }
}
