/*
 * Negative-button handler for the ShijingLock alert; a click turns shijingLockEnabled off on the
 * activity.
 */
package com.gb.jalrotor

import android.content.DialogInterface

/**
 * 视镜锁定对话框
 * cancel按钮点击
 */
internal class ShijingLockCancelListener(
    private val activity: MainActivity
) : Function1<DialogInterface, Unit> {
    override fun invoke(p1: DialogInterface) {
        activity.shijingLockEnabled = false
    }
}
