package statusbar

import android.view.Window

/** Applies a status bar look (for example dark icons on a vendor ROM) to a window. */
interface StatusBarStyle {
    fun applyStatusBarStyle(mActivity: Window?)
}
