/*
 * Sends every start request to Anko's internalStartActivity with the activity class and the
 * name/value pairs. The vararg overloads and the array overloads all end in that one call, and
 * each array overload gets its own JVM name so Java callers see no clash.
 */
package launcher

import android.app.Activity
import android.content.Context
import org.jetbrains.anko.internals.AnkoInternals

/** Starts an activity with the given extras; callers use it under these three names. */
object ActivityLauncher {
    @JvmStatic
    fun start(context: Context, activity: Class<out Activity>, vararg params: Pair<String, Any?>) =
            AnkoInternals.internalStartActivity(context, activity, params)

    @JvmStatic
    @JvmName("startWith")
    fun start(context: Context, activity: Class<out Activity>, params: Array<out Pair<String, Any?>>) =
            AnkoInternals.internalStartActivity(context, activity, params)

    /**
     * Passing params without a spread resolves to the array overload, because an array is not a
     * Pair, so the pairs are not wrapped a second time.
     */
    @JvmStatic
    fun startActivity(context: Context, activity: Class<out Activity>, vararg params: Pair<String, Any?>) =
            start(context, activity, params)

    @JvmStatic
    @JvmName("startActivityWith")
    fun startActivity(context: Context, activity: Class<out Activity>, params: Array<out Pair<String, Any?>>) =
            start(context, activity, params)

    @JvmStatic
    fun launchAct(context: Context, activity: Class<out Activity>, vararg params: Pair<String, Any?>) =
            start(context, activity, params)
}
