/*
 * Sets up the buttons of the first capture alert. The positive button sets the activity's capture
 * mode to 0 through CaptureScreen1OkListener, and the negative button changes nothing.
 */
package com.gb.jalrotor

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

/**
 * 截屏对话框一
 */
internal class CaptureScreen1Dialog(
    private val activity: MainActivity
) : Function1<AlertBuilder<DialogInterface>, Unit> {
    override fun invoke(dialog: AlertBuilder<DialogInterface>) = with(dialog) {
        positiveButton("确定", CaptureScreen1OkListener(activity))
        negativeButton("取消", CaptureScreen1CancelListener)
    }
}
