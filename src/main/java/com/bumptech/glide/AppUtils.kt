// cancellableContinuation and isClosed stand for kotlinx-coroutines internals, which are reached
// under these suppressions.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.bumptech.glide

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity

import com.gb.jalrotor.net.DeviceInfo
import com.gb.jalrotor.net.VipInfo
import com.gb.jalrotor.utils.DivinationTables

import compat.WindowApi29

import java.io.ByteArrayInputStream
import java.io.File
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateEncodingException
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.util.HashMap

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CancellableContinuationImpl
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.getOrCreateCancellableContinuation
import kotlinx.coroutines.internal.Segment
import kotlinx.coroutines.internal.SegmentOrClosed

import org.json.JSONException
import org.json.JSONObject

object AppUtils {
    @JvmField
    var deviceInfo: DeviceInfo? = null

    /** Creates a new job without a parent. */
    @JvmStatic
    fun newJob(): CompletableJob {
        // With a null parent, cancelling any other job never reaches this one, so it can only be
        // completed or cancelled directly.
        return Job(null)
    }

    /** Returns the colon-separated SHA1 of the app's signing certificate followed by ";" and the package name. */
    @JvmStatic
    fun signingInfo(context: Context): String {
        val pkgName = context.packageName
        var sha1: String? = ""
        try {
            // From API 28, apkContentsSigners is used when there are several signers and
            // signingCertificateHistory otherwise. Older versions use the signatures array. Only
            // the first entry is used either way.
            val signatures = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if (context.packageManager.getPackageInfo(
                        pkgName,
                        PackageManager.GET_SIGNING_CERTIFICATES
                    ).signingInfo.hasMultipleSigners()
                ) {
                    context.packageManager.getPackageInfo(
                        pkgName,
                        PackageManager.GET_SIGNING_CERTIFICATES
                    ).signingInfo.apkContentsSigners
                } else {
                    context.packageManager.getPackageInfo(
                        pkgName,
                        PackageManager.GET_SIGNING_CERTIFICATES
                    ).signingInfo.signingCertificateHistory
                }
            } else {
                context.packageManager.getPackageInfo(
                    pkgName,
                    PackageManager.GET_SIGNATURES
                ).signatures
            }
            // The first signature's raw bytes are parsed as an X.509 certificate so that its
            // encoded form can be hashed.
            val cf = CertificateFactory.getInstance("X.509")
            val certificate = cf.generateCertificate(ByteArrayInputStream(signatures[0].toByteArray())) as X509Certificate
            // If the lookup or parsing fails, the catches below leave sha1 as the empty string. If
            // certificateSha1 returns null, sha1 is null.
            sha1 = certificateSha1(certificate)
        } catch (e1: PackageManager.NameNotFoundException) {
        } catch (e: CertificateException) {
        } catch (e2: NullPointerException) {
        }
        // A colon follows every second character except the last, so "ABCD" becomes "AB:CD", and a
        // 40-character digest gets 19 colons. An empty or null sha1 gives just ";" and the package
        // name.
        val sb = StringBuffer()
        if (null != sha1) {
            val length = sha1.length
            for (i in 0 until length) {
                sb.append(sha1[i])
                if (i > 0 && i % 2 == 1 && i < length - 1) {
                    sb.append(":")
                }
            }
        }
        sb.append(";$pkgName")
        return sb.toString()
    }

    /** Upper-case hex SHA1 of the encoded certificate, or null if it cannot be encoded. */
    @JvmStatic
    fun certificateSha1(certificate: X509Certificate): String? {
        var sha1: String? = null
        try {
            // The digest covers the certificate's whole DER encoding.
            val publicKey = certificate.encoded
            var digest: ByteArray? = null
            try {
                // If SHA1 is unavailable, digest stays null and the !! below throws a
                // NullPointerException. This method does not catch it, but signingInfo does.
                digest = MessageDigest.getInstance("SHA1").digest(publicKey)
            } catch (e1: NoSuchAlgorithmException) {
            }
            val hexArray = charArrayOf(
                '0',
                '1',
                '2',
                '3',
                '4',
                '5',
                '6',
                '7',
                '8',
                '9',
                'A',
                'B',
                'C',
                'D',
                'E',
                'F'
            )
            val hexChars = CharArray(digest!!.size * 2)
            for (j in digest.indices) {
                // Masking with 0xFF makes the byte unsigned, so -1 becomes 255 and maps to "FF".
                // The high nibble picks the first character and the low nibble the second, so 0x3A
                // gives "3A".
                val v: Int = digest[j].toInt() and 0xFF
                hexChars[j * 2] = hexArray[v ushr 4]
                hexChars[j * 2 + 1] = hexArray[v and 0x0F]
            }
            // Each byte yields two characters, so a 20-byte SHA1 gives 40 characters.
            sha1 = String(hexChars)
        } catch (e: CertificateEncodingException) {
        }
        return sha1
    }

    /** Upper-case hex string of the bytes. */
    @JvmStatic
    fun toUpperHex(bytes: ByteArray): String {
        val value = StringBuilder()
        var temp: String
        for (b in bytes) {
            // Masking stops negative bytes from sign-extending to "FFFFFFxx". An empty array
            // returns "".
            temp = Integer.toHexString(b.toInt() and 0xFF).uppercase()
            // toHexString drops the leading zero for values below 16, so 0x05 would print as "5"
            // without this padding.
            if (temp.length == 1) {
                value.append("0")
            }
            value.append(temp).append("")
        }
        return value.toString()
    }

    /** Copies the whole source array into the destination array starting at the given position. */
    @JvmStatic
    fun copyInto(destPos: Int, destArray: ByteArray?, srcArray: ByteArray?) {
        // Each failed require throws IllegalArgumentException with its message.
        require(destPos >= 0) { "start should be more than zero!" }
        require(!(null == destArray || destArray.isEmpty())) { "dst array should not be null or empty" }
        require(!(null == srcArray || srcArray.isEmpty())) { "src array should not be null or empty" }
        require(destArray.size >= srcArray.size) { "dst array length should be longer than:" + srcArray.size }
        // The source must fit after destPos. With a destination of 10 and a source of 4, destPos 6
        // is accepted (6 + 4 = 10) and 7 is rejected.
        require(destArray.size >= destPos + srcArray.size) { "start should be less than:" + (destArray.size - srcArray.size) }
        System.arraycopy(srcArray, 0, destArray, destPos, srcArray.size)
    }

    /** Throws the job's cancellation exception if the context holds a job that is no longer active. */
    @JvmStatic
    @OptIn(InternalCoroutinesApi::class)
    fun checkActive(context: CoroutineContext) {
        // A context without a Job passes silently. Both cancelled and completed jobs count as not
        // active and throw.
        val job = context[Job]
        if (job != null && !job.isActive) {
            throw job.getCancellationException()
        }
    }

    /**
     * Returns one of two fixed asset URLs. Any value other than -1 selects the first, and -1
     * selects the second.
     */
    @JvmStatic
    fun lpFaceUrl(lpIcon: Int): String {
        return if (lpIcon != -1) {
            "file:///android_asset/dpl.so"
        } else {
            val vipInfo: VipInfo? = DivinationTables.vipInfo
            "file:///android_asset/libpush.so"
        }
    }

    /** Reads the channel from the info stored in the APK, "official" when there is none. */
    @JvmStatic
    fun getChannel(context: Context): String? {
        var apkPath: String?
        try {
            // Any failure reading sourceDir leaves the path null, which leads to the "official"
            // default.
            apkPath = context.applicationInfo.sourceDir
        } catch (e: Throwable) {
            apkPath = null
        }
        var channelInfo: Pair<String?, HashMap<String, String>>? = null
        if (!TextUtils.isEmpty(apkPath)) {
            val file = File(apkPath)
            var map: HashMap<String, String>? = null
            try {
                // A non-null result must be a JSON object. Each of its values is read as a string
                // into the map.
                val str = com.bumptech.glide.AppEvents.apkComment(file)
                if (str != null) {
                    val jsonObject = JSONObject(str)
                    val iterator = jsonObject.keys()
                    map = HashMap()
                    while (iterator.hasNext()) {
                        val next = iterator.next().toString()
                        map.put(next, jsonObject.getString(next))
                    }
                }
            } catch (e: JSONException) {
                // Malformed JSON leaves map null, so the method falls back to "official".
                e.printStackTrace()
                map = null
            }
            if (map != null) {
                // If the JSON has no "channel" key, channelInfo is still built and the method
                // returns null rather than "official". For example, {"channel":"abc","x":"1"}
                // returns "abc", while {"x":"1"} returns null.
                val channel = map.get("channel")
                map.remove("channel")
                channelInfo = Pair(channel, map)
            }
        }
        return if (channelInfo == null) "official" else channelInfo.first
    }

    @JvmStatic
    fun contentRoot(context: FragmentActivity): ViewGroup? {
        var rootViewGroup: ViewGroup? = null
        if (context.window != null) {
            // The decor view is cast to ViewGroup, and the android.R.id.content container is
            // looked up inside it. The result is null when the window is missing or the view is
            // not found.
            val viewGroup = context.window.decorView as ViewGroup?
            if (viewGroup != null) {
                rootViewGroup =
                    viewGroup.findViewById<View>(android.R.id.content) as ViewGroup?
            }
        }
        return rootViewGroup
    }

    /** Returns the job of the context, failing when there is none. */
    @JvmStatic
    fun requireJob(context: CoroutineContext): Job {
        // Unlike checkActive, this only requires a Job to be present and ignores its state.
        return context[Job]
            ?: throw IllegalStateException("Current context doesn't contain Job in it: $context")
    }

    /** Reuses the cancellable continuation held by a dispatched continuation, or creates a new one. */
    @JvmStatic
    fun <T> cancellableContinuation(continuation: Continuation<T>): CancellableContinuationImpl<T> {
        return getOrCreateCancellableContinuation(continuation)
    }

    /**
     * segmentOf relies on isClosed to reject the closed marker first. Any other value that is not
     * a Segment fails the cast with a ClassCastException.
     */
    @JvmStatic
    fun segmentOf(value: Any?): Segment<*> {
        // The closed marker means no segment is present. Any other value is cast to a segment.
        if (isClosed(value)) {
            throw IllegalStateException("Does not contain segment")
        }
        return value as Segment<*>
    }

    @JvmStatic
    fun isClosed(value: Any?): Boolean {
        // The raw value is wrapped in SegmentOrClosed only to ask whether it is the closed marker.
        return SegmentOrClosed<Nothing>(value).isClosed
    }

    /** Lays the content out behind the system bars and sets light status and navigation bar icons. */
    @JvmStatic
    fun setSystemBarsLayout(
        activity: FragmentActivity,
        lightStatusBar: Boolean,
        lightNavigationBar: Boolean
    ) {
        val currentApiVersion = Build.VERSION.SDK_INT
        if (activity.window != null) {
            if (activity.window.decorView != null) {
                val decorView = activity.window.decorView
                // The default sets the light status bar flag. It is dropped only when
                // lightStatusBar is false.
                var uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                // The light navigation bar flag exists only from API 26, so below O the
                // lightNavigationBar argument has no effect.
                if (currentApiVersion >= Build.VERSION_CODES.O) {
                    if (!lightStatusBar) {
                        uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    }
                    if (lightNavigationBar) {
                        uiOptions = uiOptions or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                    }
                } else if (!lightStatusBar) {
                    uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                }
                // This replaces the whole flag set, which clears any visibility flags set earlier.
                // For example, on API 30 with a dark status bar and a light navigation bar, the
                // result is stable, hide-navigation, fullscreen and light-navigation.
                decorView.systemUiVisibility = uiOptions
            }
        }
    }

    @JvmStatic
    fun setTransparentStatusBar(activity: FragmentActivity) {
        // WindowApi29.setup runs only from API 29 and always before the colour is set. The
        // transparent colour is applied on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            WindowApi29.setup(activity.window)
        }
        activity.window.statusBarColor = Color.TRANSPARENT
    }
}
