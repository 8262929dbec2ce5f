package statusbar

import android.app.Activity

/** Colours the status bar of an activity. */
object StatusBarHelper {
    @JvmStatic
    fun setColor(activity: Activity, color: Int) {
        activity.window.statusBarColor = color
    }

    @JvmStatic
    fun setStatusBarColor(activity: Activity, color: Int) = setColor(activity, color)
}
