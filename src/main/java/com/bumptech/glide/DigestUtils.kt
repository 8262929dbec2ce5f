package com.bumptech.glide

import java.security.GeneralSecurityException
import java.security.MessageDigest
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The app's digest helpers, the key cache of MultiCodec's cipher, and two coroutine builders. */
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

    /** scope.launch; a null context or start (mask bits 1 and 2) takes launch's default. */
    @JvmStatic
    fun launchJob(
        scope: CoroutineScope,
        context: CoroutineContext?,
        start: CoroutineStart?,
        block: suspend CoroutineScope.() -> Unit,
        mask: Int
    ): Job = scope.launch(context ?: EmptyCoroutineContext, start ?: CoroutineStart.DEFAULT, block)

    /** withContext(context, block). */
    @JvmStatic
    suspend fun <T> runWithContext(context: CoroutineContext, block: suspend CoroutineScope.() -> T): T =
        withContext(context, block)
}
