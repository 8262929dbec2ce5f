package cipher;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;

/**
 * MultiCodec's stream cipher, which hides the app's data. It is not part of this source, so it
 * neither encrypts nor decrypts.
 */
public final class StreamCipher {
    public static void process(byte[] iv, byte[] key, ByteBuffer output, ByteBuffer input)
            throws GeneralSecurityException {
        throw new GeneralSecurityException("the stream cipher is not part of this source");
    }
}
