/*
 * Turns download progress for the compass at a list position into UI work. A finished download
 * records the icon and file path in the data prefs, dispatches event 7 and posts the switch
 * runnable. A failure posts an error runnable and logs it, and 0 to 100 posts a progress update.
 */
package com.jalrotor.user

import app.event.EventBus
import app.util.DialogPrefsUtil
import com.gb.jalrotor.utils.DownloadProgressListener

class LpDownloadProgressListener(
    private val activity: LpChooserActivity,
    private val position: Int,
    private val destPath:String
) : DownloadProgressListener {

    // 200 means the download finished, -100 that it failed
    override fun onProgress(progress: Int) {
        if(200 == progress){
            // The !! throws if lpToIconIndex has no entry for this position.
            DialogPrefsUtil.setCurrentLpIcon(DialogPrefsUtil.getDataPrefs(), activity.lpToIconIndex[position]!!)
            DialogPrefsUtil.setCurrentLpIconPath(DialogPrefsUtil.getDataPrefs(), destPath);
            EventBus.dispatch(7);
            // View.post runs these updates on lpRow0's UI thread.
            activity.lpRow0.post(ProgressSwitchRunnable(activity, position, 1));
        }else if(-100 == progress){
            activity.lpRow0.post(androidx.camera.core.impl.LpDownloadFailRunnable(9, activity))
            com.bumptech.glide.AppEvents.onEvent("ID_LP_Download_Fail")
        }else if(progress in 0..100){//百分比
            activity.lpRow0.post(androidx.window.area.LpProgressRunnable(activity, position, progress))
        }
    }
}
