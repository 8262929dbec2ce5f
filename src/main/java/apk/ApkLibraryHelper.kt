/*
 * Combines Glide GIF handling with lookups of native libraries inside the app's APKs. An instance
 * carries only an integer kind, fixed at construction, which picks the tag returned by tagName. As
 * a Glide transcoder and encoder, it reads the GifDrawable's backing ByteBuffer, either into a
 * byte array or straight into a file. As a Lifecycle, it starts each listener the moment the
 * listener is added. The companion's getApkPaths lists the base and split APKs, which
 * findLibraryNames and findLibraryEntry then open as zip archives to match entries laid out as
 * lib/<abi>/<name>.
 */
package apk

import android.content.Context
import android.util.Log
import app.task.ActionRunnable
import com.bumptech.glide.load.EncodeStrategy
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.ResourceEncoder
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.bytes.BytesResource
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder
import com.bumptech.glide.manager.Lifecycle
import com.bumptech.glide.manager.LifecycleListener
import com.bumptech.glide.util.ByteBufferUtil
import com.gb.jalrotor.duanyu.DuanYuActivity
import com.gb.jalrotor.duanyu.DuanYuDetailActivity
import com.gb.jalrotor.service.TaskIntentService
import com.jalrotor.user.LoginActivity
import cursor.CursorFactory
import java.io.Closeable
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer
import java.util.HashSet
import java.util.regex.Pattern
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import lifecycle.CustomWebChromeClient
import lifecycle.CustomWebViewClient
import log.Logger
import provider.LoadPathProvider
import util.ArrayRange

open class ApkLibraryHelper(var kind: Int) : ResourceTranscoder<GifDrawable, ByteArray>, Lifecycle, CustomWebChromeClient, CustomWebViewClient, ResourceEncoder<GifDrawable>, LoadPathProvider, CursorFactory {
    /**
     * The secondary constructor maps the first argument onto the primary kind. Listed values pass
     * through unchanged and every other value falls back to 11, so 17 stays 17 while 15 or 29
     * becomes 11.
     */
    constructor(i1: Int, i2: Int) : this(
        when (i1) {
            12, 13, 14, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28 -> {
                i1
            }
            else -> {
                11
            }
        }
    ) {

    }

    /**
     * The listener is started immediately and is not stored, so later lifecycle events never reach
     * it.
     */
    override fun addListener(target: LifecycleListener) {
        target.onStart()
    }

    override fun removeListener(target: LifecycleListener) {

    }

    fun onLoadCleared(resource: Any?) {

    }

    /**
     * Kinds 17, 18 and 20 get their own tag. Every other kind, including the fallback 11, gets the
     * login tag.
     */
    val tagName: String get() {

        return when (kind) {
            17 -> {
                return DuanYuActivity.TAG
            }
            18 -> {
                return DuanYuDetailActivity.TAG
            }
            20 -> {
                val companion = TaskIntentService.Companion
                return "TaskIntentService"
            }
            else -> {
                return LoginActivity.TAG
            }
        }
    }

    /**
     * Returns the GIF's raw encoded bytes wrapped in a BytesResource.
     */
    override fun transcode(input: Resource<GifDrawable>, options: Options): Resource<ByteArray>? {
        var gifDrawable: GifDrawable = input.get()

        val buffer: ByteBuffer = gifDrawable.buffer.asReadOnlyBuffer()
        val range: ArrayRange? = if (!buffer.isReadOnly && buffer.hasArray()) {
            ArrayRange(buffer.array(), buffer.arrayOffset(), buffer.limit())
        } else {
            null
        }
        var data: ByteArray
        if (range != null && range.offset == 0 && range.limit == range.data.size) {
            data = buffer.array()
        } else {
            // Copies from index 0 up to the limit, whatever the buffer's current position is, so
            // the result always holds the whole encoded GIF in a new array.
            val readOnlyBuffer: ByteBuffer = buffer.asReadOnlyBuffer()
            data = ByteArray(readOnlyBuffer.limit())
            readOnlyBuffer.position(0)
            readOnlyBuffer[data]
        }
        return BytesResource(data)
    }

    /**
     * SOURCE tells Glide to cache the original encoded data rather than a transformed result.
     */
    override fun getEncodeStrategy(options: Options): EncodeStrategy {
        return EncodeStrategy.SOURCE
    }

    /**
     * Returns true only if the whole buffer was written to the file; any IOException becomes
     * false.
     */
    override fun encode(data: Resource<GifDrawable>, file: File, options: Options): Boolean {
        val gifDrawable = data.get()
        var result: Boolean = false
        try {
            ByteBufferUtil.toFile(gifDrawable.buffer.asReadOnlyBuffer(), file)
            result = true
        } catch (e: IOException) {
            // Level 5 is Log.WARN, so the warning appears only when that tag is loggable at
            // warning level.
            if (Log.isLoggable("GifEncoder", 5)) {
                Log.w("GifEncoder", "Failed to encode GIF drawable data", e)
            }
            result = false
        }
        return result
    }


    companion object {
        /**
         * Puts the base APK first, followed by every split in the system's order. With two splits,
         * the result is [base, split0, split1].
         */
        fun getApkPaths(context: Context): Array<String> {
            val applicationInfo = context.applicationInfo
            val sourceApk = applicationInfo.sourceDir
            val apks: Array<String>?
            val splitSourceDirs = applicationInfo.splitSourceDirs
            if (splitSourceDirs == null || splitSourceDirs.isEmpty()) {
                apks = arrayOf(sourceApk)
            } else {
                apks = Array(splitSourceDirs.size + 1) {
                    if (it == 0) {
                        sourceApk
                    } else {
                        splitSourceDirs[it - 1]
                    }
                }
            }
            return apks
        }

        /**
         * A null argument does nothing, and an IOException from close is swallowed.
         */
        fun closeQuietly(closeable: Closeable?) {
            if (closeable != null) {
                try {
                    closeable.close()
                } catch (ignored: IOException) {
                }
            }
        }

        /**
         * Returns the ABI folder names that hold the given library across all APKs. An entry such
         * as lib/arm64-v8a/libfoo.so matched with libfoo.so yields arm64-v8a.
         */
        fun findLibraryNames(context: Context, libraryName: String): Array<String> {
            val separator = File.separatorChar
            val pattern = Pattern.compile("lib" + separator + "([^\\" + separator + "]*)" + separator + libraryName)
            // The set removes duplicates when several APKs carry the same ABI, so the order of the
            // returned array is not defined.
            val libraries = HashSet<String>()
            val apkPaths = getApkPaths(context)
            for (apkPath in apkPaths) {
                try {
                    val apkFile = ZipFile(File(apkPath), ZipFile.OPEN_READ)
                    val zipEntries = apkFile.entries()


                    while (zipEntries.hasMoreElements()) {
                        val zipEntry = zipEntries.nextElement()
                        val matcher = pattern.matcher(zipEntry.getName())
                        if (matcher.matches()) {
                            libraries.add(matcher.group(1))
                        }
                    }
                    apkFile.close()
                } catch (ignored: IOException) {
                }

            }
            return libraries.toTypedArray()
        }


        /**
         * The ABIs are checked in the caller's order for each APK in turn, so the first match
         * wins. On success the returned ZipFile is still open, and the caller must close it.
         */
        fun findLibraryEntry(context: Context, cabis: Array<String>, libraryName: String, logger: Logger): Pair<ZipFile, ZipEntry>? {
            val apkPaths = getApkPaths(context)
            for (apkPath in apkPaths) {
                var apkFile: ZipFile? = null
                var tries = 0


                // Opening is attempted up to five times before the APK is skipped.
                while (tries < 5) {
                    try {
                        apkFile = ZipFile(File(apkPath), ZipFile.OPEN_READ)
                        break
                    } catch (ignored: IOException) {
                        ++tries
                    }

                }
                if (apkFile == null) {
                    continue
                }
                tries = 0

                var apkFileFinal = apkFile
                while (tries < 5) {
                    val abiCount = cabis.size
                    for (index in 0 until abiCount) {
                        val cabi = cabis[index]
                        val zipName = "lib" + File.separatorChar + cabi + File.separatorChar + libraryName
                        logger.d("Looking for %s in APK %s...", zipName, apkPath)
                        val entry = apkFileFinal.getEntry(zipName)
                        if (entry != null) {
                            return Pair(apkFile, entry)
                        }
                    }
                    ++tries
                }
                // This point is reached only when no ABI matched, so the archive is closed before
                // the next APK is tried.
                try {
                    apkFileFinal!!.close()
                } catch (ignored: IOException) {
                }

            }

            return null
        }

        /**
         * Starts the user-info action on a new thread and returns at once, without waiting for it
         * to finish.
         */
        fun loadUserInfo(mCtx: Context, z: Boolean) {
            Log.i("GBGBGBGB", "4startLoadVipInfo ")
            var runnable = ActionRunnable(mCtx, "action_load_user_info", z)
            var thread = Thread(runnable)
            thread.start()
        }
    }
}
