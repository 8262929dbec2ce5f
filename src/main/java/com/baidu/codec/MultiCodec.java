/*
 * Bundles several behaviors in one class, chosen by the type fixed at construction, with payload
 * holding whatever that type works on. In process, type 0 runs a chain of digest steps over the
 * input to yield 5 bytes, type 1 encrypts with a stream cipher under a random 12-byte IV and a
 * lazily derived key, and other types feed a buffered CipherState. decrypt undoes the type 1
 * layout. The object also acts as a Glide data URL decoder and loader factory, a stream-to-file
 * encoder using an ArrayPool payload, a SHA-256 digest container factory and a FlexBuffers vector
 * view.
 */
package com.baidu.codec;

import android.util.Base64;
import android.util.Log;

import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.model.DataUrlLoader;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.util.pool.FactoryPools;

import blockcrypt.CipherState;
import blockcrypt.PaddingHelper;

import cipher.StreamCipher;

import digest.DigestContainer;

import io.objectbox.flatbuffers.FlexBuffers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.BitSet;

import javax.crypto.IllegalBlockSizeException;

import keyparams.KeyParams;

import transform.ByteTransform;

public final class MultiCodec implements ByteTransform, DataUrlLoader.DataDecoder, ModelLoaderFactory, Encoder, FactoryPools.Factory {
    public final int type;
    public Object payload;
    /**
     * Builds the payload each type needs: type 9 wraps an inner type 8 codec pointing back at this
     * one, type 12 a pooled factory of digest containers, type 1 a stream cipher, type 2 leaves
     * payload null, and 0 or any unlisted type gets the four-step chain that process walks for
     * type 0.
     */
    public MultiCodec(int type) {
        this.type = type;
        switch (type) {
            case 9: {
                payload = new MultiCodec(8, this);
                break;
            }

            case 12: {
                payload = new MultiCodec();
                break;
            }
            case 1: {
                payload = new StreamCipher();
                break;
            }
            case 2:{

            }
            break;
            case 0:
            default:{
                payload = new DigestStep[]{
                        new CustomWebViewClient(0x00000008, 0x00000000),
                        new CustomWebChromeClient(0x00000000),
                        new CustomWebChromeClient(0x00000001),
                        new CustomWebViewClient(0x00000007, 0x00000001)
                };
            }
            break;
        }
    }

    /**
     * Takes the payload as given, so the caller must match it to what the type's methods cast it
     * to, such as an ArrayPool for encode or a FlexBuffers.Vector for getItem.
     */
    public MultiCodec(int type, Object payload) {
        this.type = type;
        this.payload = payload;
    }

    public MultiCodec() {
        this.type = 10;
        // The pool holds up to 10 objects, each made by this codec's create.
        this.payload = FactoryPools.threadSafe(10, this);
    }

    @Override
    public Object create() {
        try {
            // SHA-256 must exist on every Java platform, so the catch only turns the checked
            // exception into an unchecked one.
            return new DigestContainer(MessageDigest.getInstance("SHA-256"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Accepts only URLs that start with data:image and whose header before the first comma ends in
     * ;base64, as in data:image/png;base64,<payload>, and decodes everything after that comma.
     */
    public static ByteArrayInputStream decodeDataUrl(String dataUrl) {
        if (!dataUrl.startsWith("data:image")) {
            throw new IllegalArgumentException("Not a valid image data URL.");
        } else {
            // 44 is the character code of a comma, so this finds the first comma.
            int commaPos = dataUrl.indexOf(44);
            if (commaPos == -1) {
                throw new IllegalArgumentException("Missing comma in data URL.");
            } else if (!dataUrl.substring(0, commaPos).endsWith(";base64")) {
                throw new IllegalArgumentException("Not a base64 image data URL.");
            } else {
                byte[] data = Base64.decode(dataUrl.substring(commaPos + 1), Base64.DEFAULT);
                return new ByteArrayInputStream(data);
            }
        }
    }

    @Override
    public Object decode(String url) {
        return decodeDataUrl(url);
    }

    @Override
    public void close(Object data) throws IOException {
        ((InputStream) data).close();
    }

    @Override
    public Class getDataClass() {
        return InputStream.class;
    }

    /**
     * Any throwable, checked ones included, leaves through rethrow unchanged and undeclared.
     */
    public byte[] process(byte[] input){
        try {
            switch (type){
                case 0:{
                    // The state starts as 40 set bits, which toByteArray turns into 5 bytes.
                    BitSet md5 = new BitSet(40);
                    md5.set(0, 40, true);
                    int newParamsLen = ((DigestStep[])payload).length + 1;
                    // With the four default steps newParamsLen is 5, so a 3-byte input gets a
                    // 28-byte output; a length near Integer.MAX_VALUE makes the sum overflow
                    // negative and is rejected below.
                    int impSize = input.length + 5 * newParamsLen;
                    if (input.length == 0) {
                        throw new IllegalArgumentException("original array should not be null or empty");
                    }
                    if (impSize < 0) {
                        throw new IllegalArgumentException("length should be more than zero!");
                    }
                    byte[] output = Arrays.copyOf(input, impSize);
                    byte[] source = md5.toByteArray();
                    com.bumptech.glide.AppUtils.copyInto(input.length, output, source);
                    for (int i = 0; i < ((DigestStep[])payload).length; ++i) {
                        DigestStep bean = ((DigestStep[])payload)[i];
                        // For that 3-byte input, steps 0 to 3 get 8, 13, 18 and 23, used both as
                        // the length passed to compute and as the position passed to copyInto.
                        int bytelen = input.length + (i + 1) * 5;
                        BitSet paramsDigest = bean.compute(output, bytelen);
                        int idx = bean.offset;
                        int len = bean.length;
                        int type = bean.mode;
                        // get returns the step's bit range shifted to start at index 0, so it can
                        // be combined with the step result and then copied back bit by bit at idx.
                        BitSet impDatas = md5.get(idx, idx + len);
                        // Mode 3 clears bits, 2 sets them, 0 keeps only common ones, and any other
                        // value flips them.
                        if (type == 3) {
                            impDatas.andNot(paramsDigest);
                        } else if (type == 2) {
                            impDatas.or(paramsDigest);
                        } else if (type == 0) {
                            impDatas.and(paramsDigest);
                        } else {
                            impDatas.xor(paramsDigest);
                        }
                        // Only the first len bits are written back, so any result bits past len
                        // are ignored.
                        for (int j = 0; j < len; ++j) {
                            md5.set(idx + j, impDatas.get(j));
                        }
                        com.bumptech.glide.AppUtils.copyInto(bytelen, output, md5.toByteArray());
                    }
                    // BitSet.toByteArray drops trailing zero bytes, so copyOf restores the fixed
                    // 5-byte width by zero padding.
                    return Arrays.copyOf(md5.toByteArray(), 5);
                }
                case 1:{
                    // 2147483635 is Integer.MAX_VALUE minus 12, so adding the IV length below
                    // cannot overflow.
                    if (input.length > 2147483635) {
                        throw new GeneralSecurityException("data too long");
                    }
                    ByteBuffer output = ByteBuffer.allocate(input.length + 12);
                    if (output.remaining() - 12 < input.length) {
                        throw new IllegalArgumentException("data output is too small");
                    }
                    // A fresh random IV per call is written first; decrypt expects exactly this
                    // 12-byte prefix.
                    byte[] iv = new byte[12];
                    new SecureRandom().nextBytes(iv);
                    output.put(iv);
                    // The key is derived once and cached.
                    byte[] key = com.bumptech.glide.DigestUtils.cipherKey;
                    if (key == null) {
                        key = new BigInteger(KeyParams.base).modPow(new BigInteger(KeyParams.exponent), new BigInteger(KeyParams.modulus))
                                .toByteArray();
                        com.bumptech.glide.DigestUtils.cipherKey = key;
                    }
                    StreamCipher.process(iv, key, output, ByteBuffer.wrap(input));
                    // array returns the whole backing buffer, IV then cipher output, whatever
                    // position the cipher left.
                    return output.array();
                }
                default:{
                    if (input == null) {
                        throw new IllegalArgumentException("Null input buffer");
                    }
                    // Here the payload must be a CipherState whose buffer collects input across
                    // calls until one call processes it.
                    CipherState state = (CipherState)payload;
                    int length = input.length;
                    // An empty input adds nothing but still processes whatever is already
                    // buffered.
                    if (length != 0) {
                        int count = state.bufferLength;
                        byte[] buffer = state.buffer;
                        int next;
                        // Marks the buffer as overflowed instead of copying past its end.
                        if (count + length > buffer.length) {
                            // Example: a 256-byte buffer holding 250 bytes plus a 10-byte input
                            // sets 257, which the check below rejects.
                            next = buffer.length + 1;
                        } else {
                            System.arraycopy(input, 0, buffer, count, length);
                            next = state.bufferLength + length;
                        }
                        state.bufferLength = next;
                    }
                    int count = state.bufferLength;
                    byte[] buffer = state.buffer;
                    // This throw comes before the try, so bufferLength keeps its overflow mark.
                    if (count > buffer.length) {
                        throw new IllegalBlockSizeException(androidx.activity.result.Helpers.appendNumberAndText(new StringBuilder("Data must not be longer than "),
                                state.buffer.length, " bytes"));
                    }
                    byte[] result;
                    try {
                        int mode = state.mode;
                        // Mode 1 transforms the buffered range and then converts the result; mode
                        // 4 converts first and then transforms; modes 2 and 3 are refused.
                        if (mode != 1) {
                            if (mode == 2) {
                                throw new UnsupportedOperationException("only verify supported");
                            }
                            if (mode == 3) {
                                throw new UnsupportedOperationException("only verify supported");
                            }
                            if (mode != 4) {
                                throw new AssertionError("Internal error");
                            }
                            SecureRandom random = PaddingHelper.random;
                            // Trims the buffer to the bytes actually collected so convert sees
                            // only them.
                            if (count != buffer.length) {
                                byte[] trimmed = new byte[count];
                                System.arraycopy(buffer, 0, trimmed, 0, count);
                                buffer = trimmed;
                            }
                            byte[] padded = PaddingHelper.convert(buffer, state.paddingParams);
                            result = state.engine.transform(padded);
                        } else {
                            result = PaddingHelper.convert(state.engine.transformRange(buffer, count), state.paddingParams);
                        }
                    } finally {
                        // Runs on success and failure, so each call consumes all buffered input.
                        state.bufferLength = 0;
                    }
                    return result;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }


    public byte[] decrypt(byte[] ciphertext) throws GeneralSecurityException {
        ByteBuffer input = ByteBuffer.wrap(ciphertext);
        // Needs at least the 12-byte IV; a 40-byte ciphertext gives a 12-byte IV and 28 bytes of
        // output.
        if (input.remaining() < 12) {
            throw new GeneralSecurityException("data too short");
        } else {
            byte[] iv = new byte[12];
            input.get(iv);
            ByteBuffer output = ByteBuffer.allocate(input.remaining());
            // Uses the same cipher as process type 1 with the key from
            // DigestUtils.requireCipherKey.
            StreamCipher.process(iv, com.bumptech.glide.DigestUtils.requireCipherKey(), output, input);
            return output.array();
        }
    }

    @Override
    public ModelLoader build(MultiModelLoaderFactory request){
        // Type 9 hands its inner codec to a DataUrlLoader, and every other type wraps the payload,
        // which must be a MultiCodec, the same way.
        switch (type){
            case 9:
                return new DataUrlLoader((MultiCodec)payload);
            default:
                return new DataUrlLoader((MultiCodec)payload);
        }
    }

    @Override
    public void teardown() {
    }

    @Override
    public final boolean encode(Object data, File file, Options options) {
        InputStream stream = (InputStream)data;
        boolean success = false;
        // Borrows a 64 KiB buffer from the pooled payload; the finally block returns it on every
        // path.
        byte[] buffer = ((ArrayPool)payload).get(65536, byte[].class);
        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            int read;
            // The input stream is left open, so closing it is the caller's job.
            while((read = stream.read(buffer)) != -1) {
                os.write(buffer, 0, read);
            }
            os.close();
            // Success is set only after every byte is written and the file is closed.
            success = true;
        } catch (IOException e) {
            // The result of isLoggable is discarded, so a failed copy only shows up as a false
            // return.
            Log.isLoggable("StreamEncoder", Log.DEBUG);
        } finally {
            if (os != null) {
                try {
                    // Closes again after the normal close, where a second close of a
                    // FileOutputStream does nothing, and also closes it after a failed copy.
                    os.close();
                } catch (IOException ignored) {
                }
            }
            ((ArrayPool)payload).put(buffer);
        }
        return success;
    }

    public final FlexBuffers.Reference getItem(int i) {
        // Indices at or past the count return the null reference rather than a new item.
        return ((FlexBuffers.Vector)payload).get(i);
    }

    @Override
    public final String toString() {
        switch (type) {
            case 15: {
                // Lists the vector items separated by commas, for example [1, 2], or [] when the
                // vector is empty.
                StringBuilder b = new StringBuilder();
                b.append('[');
                for (int i = 0; i < ((FlexBuffers.Vector)payload).size(); i++) {
                    b.append(((FlexBuffers.Vector) payload).get(i));
                    if (i != ((FlexBuffers.Vector) payload).size() - 1) {
                        b.append(", ");
                    }
                }
                return b.append("]").toString();
            }
            case 13:
                // Types 13 and 14 share the same format.
                return super.toString() + "{fragment=" + payload + "}";

            case 14: {
                return super.toString() + "{fragment=" + payload + "}";
            }
            case 16: {
                return "<" + payload + ">";
            }
            default:
                return super.toString();
        }
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the throwable passes through as is; the
        // RuntimeException return type only lets callers write throw rethrow(thrown).
        throw (T) thrown;
    }
}
