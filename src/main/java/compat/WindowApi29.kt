package compat

import android.view.Window
import androidx.annotation.RequiresApi

/** Window settings that exist only from API 29. */
@RequiresApi(29)
object WindowApi29 {
    /** Keeps a transparent status bar transparent: no contrast scrim is drawn behind it. */
    @JvmStatic
    fun setup(window: Window) {
        window.isStatusBarContrastEnforced = false
    }
}
