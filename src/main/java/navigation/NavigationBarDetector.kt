/*
 * Decides whether the device shows an on-screen navigation bar. The implementing object must also
 * be a ProbeStrategy, because its romType selects which system setting is read first. When that
 * setting is on, only rom type 2 can still report a bar, based on its height ratio. Otherwise the
 * real display size is compared with the size available to the app.
 */
package navigation

import android.content.Context
import android.graphics.Point
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.WindowManager
import com.bumptech.glide.DuanYuStore

abstract class NavigationBarDetector : NavigationProbe {

    fun hasNavigationBar(context: Context): Boolean {
        // If the subclass does not implement ProbeStrategy, this cast throws ClassCastException.
        val rom = this as ProbeStrategy
        val romType = rom.romType
        // ROM-specific setting; when it is on, the plain metrics check below is skipped
        val settingOn = when (romType) {
            // An absent setting reads as -1, so it counts as off.
            0 -> Settings.Global.getInt(context.contentResolver, "navigationbar_is_min", -1) > 0
            1 -> Settings.Secure.getInt(context.contentResolver, "navigation_gesture_on", -1) > 0
            2 -> Settings.Global.getInt(context.contentResolver, "force_fsg_nav_bar", -1) > 0
            else -> false
        }

        if (settingOn) {
            if (romType == 2) {
                val navigationBarHeight = DuanYuStore.systemDimen(context, "navigation_bar_height")
                val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

                val realSize = Point()
                wm.defaultDisplay.getRealSize(realSize)

                // The ratio uses integer division. A real height of 2400 with a bar height of 80
                // gives exactly 30 and returns false, while a bar height of 70 gives 34 and
                // returns true.
                if (navigationBarHeight > 0 && realSize.y / navigationBarHeight > 30) {
                    return true
                }
            }
            return false
        }

        //判断是否有底部导航条
        val display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        val realDisplayMetrics = DisplayMetrics()
        display.getRealMetrics(realDisplayMetrics)
        val realHeight = realDisplayMetrics.heightPixels
        val realWidth = realDisplayMetrics.widthPixels

        val displayMetrics = DisplayMetrics()
        display.getMetrics(displayMetrics)

        val heightPixels = displayMetrics.heightPixels
        val widthPixels = displayMetrics.widthPixels

        // Any width or height the app cannot use counts as a bar. For example, a real height of
        // 2340 against an app height of 2210 returns true.
        return realWidth - widthPixels > 0 || realHeight - heightPixels > 0
    }

}
