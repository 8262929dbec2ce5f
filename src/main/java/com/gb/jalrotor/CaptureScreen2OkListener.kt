/*
 * Positive-button handler for the second capture dialog; like the first dialog's handler, it sets
 * capture mode 0.
 */
package com.gb.jalrotor

import android.content.DialogInterface

/**
 * 截屏对话框二 确定按钮点击
 */
internal class CaptureScreen2OkListener(
    private val activity: MainActivity
) : Function1<DialogInterface, Unit> {
    override fun invoke(p1: DialogInterface) {
        activity.updateCaptureMode(0)
    }
}
