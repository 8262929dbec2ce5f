/*
 * Adds one "tag:value" line to the activity's debug text view. Each time it rebuilds the text from
 * a device header, the activity's debug state and message, and the earlier text. It does nothing
 * when the view is null or not visible.
 */
package com.gb.jalrotor

import android.os.Build
import android.view.View

class DebugInfoUpdater(
    val activity: MainActivity,
    val tag: String,
    val value: Float
) : Runnable {

    override fun run() {
        val tv = activity.tvDebug
        if (tv != null) {
            if (tv.visibility == View.VISIBLE) {
                val previous = tv.text
                // At 200 or more characters only the last 180 are kept, so the text stays bounded.
                // For example, 250 characters keeps 70 through 249. The kept tail can include
                // parts of earlier headers.
                val lastInfo: CharSequence = if (previous.length >= 200)
                    previous.subSequence(previous.length - 180, previous.length).toString()
                else
                    previous
                tv.text = "${Build.BRAND}|${Build.MODEL}|" +
                        "${Build.VERSION.SDK_INT}|\n" +
                        activity.debugState.toString() + "|" + activity.debugMessage + "\n" +
                        lastInfo + "\n$tag:$value"
            }
        }
    }
}
