package com.gb.jalrotor

import android.app.AlertDialog
import android.view.View
import android.widget.TextView
import com.gb.jalrotor.view.UpdateTip
import update.DownloadTask

/**
 * Click listener whose behaviour is selected by [action] on [target]: 5 the calibration prompt of
 * the magnetic reading, 6 the update download of an UpdateTip, 9 closing the splash.
 */
class ActionClickListener(val action: Int, val target: Any) : View.OnClickListener {

    constructor(activity: MainActivity, action: Int) : this(action, activity)

    override fun onClick(v: View?) {
        when (action) {
            5 -> (target as MainActivity).apply {
                // The reading is taken as it comes again once the user has calibrated.
                magneticDisturbed = false
                AlertDialog.Builder(this).setTitle("指南针校准")
                    .setMessage("请远离金属和电器，将手机在空中按“8”字形晃动几次，直到磁场数值恢复正常。")
                    .setPositiveButton("知道了", null).show()
            }
            6 -> DownloadTask(v as TextView, target as UpdateTip).start()
            9 -> (target as MainActivity).mSplashView.visibility = View.GONE
        }
    }
}
