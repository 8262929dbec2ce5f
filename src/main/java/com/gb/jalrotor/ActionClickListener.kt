package com.gb.jalrotor

import android.view.View
import android.widget.TextView
import com.gb.jalrotor.view.UpdateTip
import update.DownloadTask

/**
 * Clicks selected by [action] on [target]: 5 the calibration prompt (the figure-8 guide plays three
 * times, then the next reading decides again), 6 the update download of an UpdateTip, 9 the splash.
 * Any other action is a DispatchClickListener one.
 */
class ActionClickListener(val action: Int, val target: Any) : View.OnClickListener {
    constructor(activity: MainActivity, action: Int) : this(action, activity)

    override fun onClick(v: View?) {
        val activity = target as? MainActivity
        when {
            activity != null && action == 5 -> {
                activity.magneticDisturbed = false
                activity.repeatAnimation(activity.findViewById(R.id.guideIv), 3, true)
            }
            activity != null && action == 9 -> activity.mSplashView.visibility = View.GONE
            action == 6 -> DownloadTask(v as TextView, target as UpdateTip).start()
            else -> DispatchClickListener(action, target).onClick(v)
        }
    }
}
