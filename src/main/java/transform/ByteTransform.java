package transform;

/** Turns bytes into other bytes. */
public interface ByteTransform {
    byte[] process(byte[] input);
}
