/*
 * Positive-button handler for the ShijingLock alert; it records the confirmation first, then asks
 * PermissionHelper for the camera permission.
 */
package com.gb.jalrotor

import android.content.DialogInterface

/**
 * 视镜锁定对话框
 * 确定按钮点击
 */
internal class ShijingLockOkListener(
    private val activity: MainActivity
) : Function1<DialogInterface, Unit> {
    override fun invoke(p1: DialogInterface) {
        activity.shijingLockConfirmed = true
        PermissionHelper.requestCameraPermission(activity)
    }
}
