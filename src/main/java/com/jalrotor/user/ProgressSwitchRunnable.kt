/*
 * Finishes a compass switch on the UI: it shows the label at position, hides that row's progress
 * bar and toasts a success message. Both mode branches do exactly the same.
 */
package com.jalrotor.user

import android.view.View
import android.widget.Toast

class ProgressSwitchRunnable(
    private val activity: LpChooserActivity,
    private val position: Int,
    private val mode: Int
) : Runnable {
    override fun run() {
        when(mode){
            0 ->{
                activity.showLabel(position);
                // Bars are indexed from 0 while positions start at 1, so position 3 hides bar 2,
                // and position must be at least 1.
                activity.lpProgressBars!![position - 1].setVisibility(View.GONE)
                Toast.makeText(activity, "切换成功", Toast.LENGTH_LONG).show();
            }
            else ->{
                activity.showLabel(position);
                activity.lpProgressBars!![position - 1].setVisibility(View.GONE)
                Toast.makeText(activity, "切换成功", Toast.LENGTH_LONG).show();
            }
        }
    }
}
