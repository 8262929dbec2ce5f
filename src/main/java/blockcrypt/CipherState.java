package blockcrypt;

/**
 * The buffered block of MultiCodec's block cipher, its mode, padding and engine. The cipher itself
 * is the app's hidden part and is not in this source.
 */
public final class CipherState {
    public byte[] buffer;
    public int bufferLength;
    public int mode;
    public Object paddingParams;
    public Engine engine;

    public interface Engine {
        byte[] transform(byte[] input);

        byte[] transformRange(byte[] input, int length);
    }
}
