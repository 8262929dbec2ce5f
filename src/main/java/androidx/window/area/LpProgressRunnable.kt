package androidx.window.area

import android.view.View
import com.jalrotor.user.LpChooserActivity

/** The app's posted job for a compass-face download in progress: shows face [position]'s bar at [progress] percent. */
class LpProgressRunnable(private val activity: LpChooserActivity, private val position: Int, private val progress: Int) : Runnable {
    override fun run() {
        val bar = activity.lpProgressBars!![position - 1]
        bar.visibility = View.VISIBLE
        bar.progress = progress
    }
}
