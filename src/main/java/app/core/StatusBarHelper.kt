/*
 * Serves as one callback object for several Glide, Retrofit and status bar interfaces, where the
 * int mode picks which branch each method takes. Glide gets from it a pooled-object factory, a
 * ByteBuffer-to-file encoder, a disk cache that keeps nothing and model loaders built from the
 * MultiModelLoaderFactory it is handed. Retrofit responses either save the returned config or
 * overwrite a stored token, and failures are logged. Window styling clears a status bar flag
 * through the decor view or through reflection on window fields. The only state is mode, which
 * every mode-dependent method reads at call time, so changing it changes later calls.
 */
package app.core

import android.content.Context
import android.content.SharedPreferences
import android.content.res.AssetFileDescriptor
import android.graphics.Bitmap
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager

import androidx.core.content.edit

import com.bumptech.glide.load.Encoder
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.engine.cache.DiskCache
import com.bumptech.glide.load.engine.LoadedResource
import com.bumptech.glide.load.engine.PooledResource
import com.bumptech.glide.load.model.FileLoader
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.load.model.StringLoader
import com.bumptech.glide.load.model.UnitModelLoader
import com.bumptech.glide.load.model.UrlUriLoader
import com.bumptech.glide.load.model.stream.UrlLoader
import com.bumptech.glide.load.resource.bitmap.Downsampler
import com.bumptech.glide.load.resource.bitmap.ResourceListener
import com.bumptech.glide.util.ByteBufferUtil
import com.bumptech.glide.util.pool.FactoryPools
import com.gb.jalrotor.MyApplication
import com.gb.jalrotor.net.ConfigResponse
import com.gb.jalrotor.net.InitObjResponse
import com.gb.jalrotor.service.TaskIntentService
import app.task.AppConfig

import java.io.File
import java.io.IOException
import java.io.InputStream
import java.nio.ByteBuffer

import statusbar.StatusBarStyle

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import ui.StyleHandler

import app.model.IntTriple
import barconfig.BarConfig

import model.LoaderProvider

/**
 * mode is a var and is read on each call, so reassigning it redirects build, onFailure, onResponse
 * and applyStatusBarStyle from then on.
 */
open class StatusBarHelper(
    var mode: Int = DEFAULT,
) : StatusBarStyle,
    FactoryPools.Factory<Any>,
    DiskCache,
    ModelLoaderFactory<Any, Any>,
    Encoder<Any>,
    LoaderProvider,
    Downsampler.DecodeCallbacks,
    ResourceListener,
    Callback<Any>,
    StyleHandler {

    // Maps the requested mode to 3, 4 or, for any other value, 2.
    constructor(mode: Int, extra: Int) : this(
        when (mode) {
            // The extra argument is never read; for example (4, 9) gives mode 4 and (7, 0) gives
            // mode 2.
            3 -> 3
            4 -> 4
            else -> 2
        }
    )

    companion object {
        // With 25 every when statement below falls to its else branch, so a default instance
        // builds a UrlUriLoader, logs with the defaultConfig tag and clears a bit in a
        // LayoutParams int field.
        const val DEFAULT: Int = 25

        // Returns the platform file name of a native library; names already in lib*.so form are kept.
        @JvmStatic
        fun libraryFileName(name: String): String {
            // For example "libfoo.so" is returned unchanged, while "foo" goes to
            // System.mapLibraryName, which gives "libfoo.so" on Linux-based systems; "libfoo"
            // lacks the suffix and is mapped too.
            if (name.startsWith("lib") && name.endsWith(".so")) {
                return name
            }
            return System.mapLibraryName(name)
        }

        @JvmStatic
        fun createBarConfig(): BarConfig {
            // Each call returns a new config with two distinct IntTriple objects holding the same
            // three values, enabled set to true and lightMode set to false.
            val config = BarConfig()
            val background: IntTriple = IntTriple()
            background.first = -16777217
            background.second = -1
            background.third = -1
            config.background = background
            val secondBackground: IntTriple = IntTriple()
            secondBackground.first = -16777217
            secondBackground.second = -1
            secondBackground.third = -1
            config.secondaryBackground = secondBackground
            // The config keeps references to both triples, so these writes land on the objects it
            // already holds; the values are the same as those set above.
            background.first = -16777217
            background.second = -1
            background.third = -1
            secondBackground.first = -16777217
            secondBackground.second = -1
            secondBackground.third = -1
            config.enabled = true
            config.lightMode = false
            return config
        }
    }
    override fun create(): Any {
        // Each call returns a new PooledResource, for the pool to hand out when it has none to
        // reuse.
        return PooledResource()
    }

    override fun onDecodeComplete(pool: BitmapPool, bitmap: Bitmap) {
    }

    /**
     * The object must be a ByteBuffer, or the cast throws before the try. Only an
     * IOException is caught and turned into false; other exceptions propagate.
     */
    override fun encode(o: Any, f: File, options: Options): Boolean {
        val data = o as ByteBuffer
        try {
            ByteBufferUtil.toFile(data, f)
            return true
        } catch (e: IOException) {
            Log.isLoggable("ByteBufferEncoder", Log.DEBUG)
        }
        return false
    }
    override fun get(key: Key): File? {
        // Lookups always miss and put, delete and clear do nothing, so Glide never finds anything
        // in this cache.
        return null
    }

    override fun put(key: Key, writer: DiskCache.Writer) {
    }

    override fun delete(key: Key) {
    }

    override fun clear() {
    }

    override fun onResourceReady(key: Key?, resource: LoadedResource?) {
    }

    override fun onObtainBounds() {
    }

    override fun teardown() {
    }

    @Suppress("UNCHECKED_CAST")
    override fun build(fromFlutterAsset: MultiModelLoaderFactory): ModelLoader<Any, Any> {
        // Modes 19 to 21 and the else branch all wrap a Uri or GlideUrl loader built by the
        // factory; they differ in source and output type and in the class that wraps it.
        return when (mode) {
            // Modes 13 and 14 build FileLoader variants and 16 returns the shared UnitModelLoader;
            // the final cast is unchecked, so a mode that does not fit the caller's model type
            // fails only once the loader is used.
            13 -> FileLoader.StreamFactory().build(fromFlutterAsset)
            14 -> FileLoader.FileDescriptorFactory().build(fromFlutterAsset)
            16 -> UnitModelLoader.getInstance<Any>()
            // The String model is parsed to a Uri and handed to the loader the factory registers
            // for Uri; modes 19, 20 and 21 ask for AssetFileDescriptor, ParcelFileDescriptor and
            // InputStream output.
            19 -> StringLoader(
                fromFlutterAsset.build(
                    Uri::class.java,
                    AssetFileDescriptor::class.java
                )
            )
            20 -> StringLoader(
                fromFlutterAsset.build(
                    Uri::class.java,
                    ParcelFileDescriptor::class.java
                )
            )
            21 -> StringLoader(
                fromFlutterAsset.build(
                    Uri::class.java,
                    InputStream::class.java
                )
            )
            // Mode 22 and the else branch build the same GlideUrl-to-InputStream loader but wrap
            // it in different classes.
            22 -> UrlLoader(
                fromFlutterAsset.build(
                    GlideUrl::class.java, InputStream::class.java
                )
            )
            else -> UrlUriLoader(
                fromFlutterAsset.build(
                    GlideUrl::class.java,
                    InputStream::class.java
                )
            )
        } as ModelLoader<Any, Any>
    }



    /**
     * Only modes 0 to 2 log under this tag; modes 3 and up read the tag from
     * TaskIntentService.defaultConfig on every call.
     */
    private val TAG = "c"
    override fun onFailure(call: Call<Any>, t: Throwable) {
        when (mode) {
            // Mode 0 logs at error level with a prefix and the others log at info; a null message
            // shows up as the text "null".
            0 -> Log.e(TAG, "info load fail " + t.message)
            1 -> Log.i(TAG, t.message.toString())
            2 -> Log.i(TAG, t.message.toString())
            3 -> Log.i(TaskIntentService.defaultConfig.tagName, t.message.toString())
            else -> Log.i(TaskIntentService.defaultConfig.tagName, t.message.toString())
        }
    }

    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        when (mode) {
            0 -> {
                if (response.isSuccessful) {
                    // The body is cast without a check, so a body of another type throws here; a
                    // failed response or a null body or null data saves nothing.
                    val resp: ConfigResponse? = response.body() as ConfigResponse?
                    if (resp != null) {
                        if (resp.data != null) {
                            AppConfig.saveConfig(resp.data!!)
                        }
                    }
                }
            }
            1 -> {
                if (response.isSuccessful) {
                    Log.i(TAG, response.body().toString())
                    val resp: InitObjResponse? = response.body() as InitObjResponse?
                    if (resp != null) {
                        // When the returned ic equals 2, the value under TAG_JWT_TOKEN in the
                        // private DATA preferences is overwritten; the KTX edit block applies the
                        // change asynchronously.
                        if (resp.data.ic == 2) {
                            val dataPreferences: SharedPreferences =
                                MyApplication.instance.getSharedPreferences("DATA", Context.MODE_PRIVATE)
                            dataPreferences.edit { putString("TAG_JWT_TOKEN", "") }
                        }
                    }
                } else {
                    Log.w(TAG, response.code().toString())
                }
            }
            // For mode 2, a failed response logs its HTTP status code as a warning and a
            // successful one logs nothing.
            2 -> if (response.isSuccessful) {
                val b = response.body().toString()
            } else {
                Log.w(TAG, response.code().toString())
            }
            3 -> if (response.isSuccessful) {
                // Mode 3 runs the same steps as mode 1 but logs under the tag from defaultConfig.
                val TAG: String? = TaskIntentService.defaultConfig.tagName
                Log.i(TAG, response.body().toString())
                val resp: InitObjResponse? = response.body() as InitObjResponse?
                if (resp != null) {
                    if (resp.data.ic == 2) {
                        val dataPreferences: SharedPreferences =
                            MyApplication.instance.getSharedPreferences("DATA", Context.MODE_PRIVATE)
                        dataPreferences.edit { putString("TAG_JWT_TOKEN", "") }
                    }
                }
            } else {
                val TAG: String? = TaskIntentService.defaultConfig.tagName
                Log.w(TAG, response.code().toString())
            }
            else -> if (response.isSuccessful) {
                val TAG: String? = TaskIntentService.defaultConfig.tagName
                val b = response.body().toString()
            } else {
                val TAG: String? = TaskIntentService.defaultConfig.tagName
                Log.w(TAG, response.code().toString())
            }
        }
    }

    override fun applyStatusBarStyle(mActivity: Window?) {
        val activity: Window? = mActivity
        // Modes 2, 3 and the else branch dereference the window with !!, so a null window throws
        // there, while mode 1 ignores it.
        when (mode) {
            3 -> {
                val decorView: View = activity!!.decorView
                var vis: Int = decorView.getSystemUiVisibility()
                // Only the light status bar bit is cleared; for example a visibility of 0x2400
                // becomes 0x0400, and all other bits are kept.
                vis = vis and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                decorView.systemUiVisibility = vis
            }
            2 -> {
                // The class, field and method are all looked up by name at runtime; if any of them
                // is missing the exception is caught and printed, and the window is not changed.
                val c: Class<out Window?> =
                    activity!!.javaClass
                try {
                    val mLayoutManager =
                        Class.forName("android.view.MiuiWindowManager\$LayoutParams")
                    val field =
                        mLayoutManager.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE")
                    val darkModeFlag = field.getInt(mLayoutManager)
                    val layoutParamsFiled = c.getMethod(
                        "setExtraFlags",
                        Integer.TYPE, Integer.TYPE
                    ) //поиск принять двух интов метод
                    // setExtraFlags is called on the window with 0 first and the flag read from
                    // the looked-up class second.
                    layoutParamsFiled.invoke(activity, 0, darkModeFlag)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            1 -> {
            }
            else -> {
                // Clears one bit in an int field of the window's LayoutParams; for example a field
                // of 0b0110 and a flag bit of 0b0010 give 0b0100.
                val lp: WindowManager.LayoutParams = activity!!.attributes
                try {
                    val darkFlag =
                        WindowManager.LayoutParams::class.java.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON")
                    val meizuFlags = WindowManager.LayoutParams::class.java
                        .getDeclaredField("meizuFlags")
                    darkFlag.isAccessible = true
                    meizuFlags.isAccessible = true
                    val bit = darkFlag.getInt(null)
                    var value = meizuFlags.getInt(lp)
                    value = value and bit.inv()
                    meizuFlags.setInt(lp, value)
                    // The changed params only take effect once they are assigned back to the
                    // window's attributes, which is why the write comes before the fields lose
                    // access again.
                    activity.attributes = lp
                    darkFlag.isAccessible = false
                    meizuFlags.isAccessible = false
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
