package com.bumptech.glide

import java.security.GeneralSecurityException
import java.security.MessageDigest

/** The app's digest helpers and the key cache of MultiCodec's cipher. */
object DigestUtils {
    /**
     * MultiCodec's cipher key, derived from keyparams.KeyParams on first use. Those parameters are
     * the app's hidden data and are not part of this source, so the key stays unset.
     */
    @JvmField
    var cipherKey: ByteArray? = null

    @JvmStatic
    fun requireCipherKey(): ByteArray = cipherKey ?: throw GeneralSecurityException("the cipher key is not part of this source")

    /** Lower-case hex of the bytes, two digits each. */
    @JvmStatic
    fun toHex(bytes: ByteArray): String = bytes.joinToString("") { "%02x".format(it.toInt() and 0xFF) }

    /** Lower-case hex MD5 of the text's UTF-8 bytes. */
    @JvmStatic
    fun md5Hex(text: String): String = toHex(MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8)))
}
