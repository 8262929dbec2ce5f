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
object d_2 {
    /**
     * MultiCodec's cipher key, derived from keyparams.KeyParams on first use. Those parameters are
     * the app's hidden data and are not part of this source, so the key stays unset.
     */
    @JvmField
    var a: ByteArray? = null

    @JvmStatic
    fun a(): ByteArray = a ?: throw GeneralSecurityException("the cipher key is not part of this source")

    /** Lower-case hex of the bytes, two digits each. */
    @JvmStatic
    fun b(bytes: ByteArray): String = bytes.joinToString("") { "%02x".format(it.toInt() and 0xFF) }

    /** Lower-case hex MD5 of the text's UTF-8 bytes. */
    @JvmStatic
    fun i(text: String): String = b(MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8)))

    /** scope.launch; a null context or start (mask bits 1 and 2) takes launch's default. */
    @JvmStatic
    fun j(
        scope: CoroutineScope,
        context: CoroutineContext?,
        start: CoroutineStart?,
        block: suspend CoroutineScope.() -> Unit,
        mask: Int
    ): Job = scope.launch(context ?: EmptyCoroutineContext, start ?: CoroutineStart.DEFAULT, block)

    /** withContext(context, block). */
    @JvmStatic
    suspend fun <T> l(context: CoroutineContext, block: suspend CoroutineScope.() -> T): T =
        withContext(context, block)
}
