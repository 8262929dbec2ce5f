package com.baidu.codec;

import java.util.BitSet;

/**
 * One step of MultiCodec's type 0 digest: which bits it changes (offset, length) and how (mode).
 * The steps' parameters and what they compute are the app's hidden part and are not in this
 * source, so no step computes anything.
 */
abstract class DigestStep {
    int offset;
    int length;
    int mode;

    BitSet compute(byte[] data, int length) {
        throw new UnsupportedOperationException("the digest steps are not part of this source");
    }
}

final class CustomWebViewClient extends DigestStep {
    CustomWebViewClient(int first, int second) {
    }
}

final class CustomWebChromeClient extends DigestStep {
    CustomWebChromeClient(int first) {
    }
}
