/*
 * Positive-button handler for the first capture dialog; a click sets the activity's capture mode
 * to 0.
 */
package com.gb.jalrotor

import android.content.DialogInterface

/**
 * 截屏对话框一 确定按钮点击
 */
internal class CaptureScreen1OkListener(
    private val activity: MainActivity
) : Function1<DialogInterface, Unit> {
    override fun invoke(p1: DialogInterface) {
        activity.updateCaptureMode(0)
    }
}
