package digest;

import java.security.MessageDigest;

/** Holds one MessageDigest for reuse (Glide's own holder is not public). */
public final class DigestContainer {
    public final MessageDigest messageDigest;

    public DigestContainer(MessageDigest messageDigest) {
        this.messageDigest = messageDigest;
    }
}
