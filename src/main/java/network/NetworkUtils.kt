/*
 * Reports connectivity from ConnectivityManager's active network; isNetworkConnected and
 * isNetworkAvailable only delegate to isConnected, so all three always agree.
 */
package network

import android.content.Context
import android.net.ConnectivityManager

/** Whether the device has a connected network. */
object NetworkUtils {
    @JvmStatic
    fun isConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network the safe call gives null, and comparing with true turns that into
        // false.
        return manager.activeNetworkInfo?.isConnected == true
    }

    @JvmStatic
    fun isNetworkConnected(context: Context) = isConnected(context)

    @JvmStatic
    fun isNetworkAvailable(context: Context) = isConnected(context)
}
