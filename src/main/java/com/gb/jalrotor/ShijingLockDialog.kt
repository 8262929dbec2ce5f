/*
 * Sets up the ShijingLock alert. Confirming sets shijingLockConfirmed and requests the camera
 * permission, while cancelling turns shijingLockEnabled off.
 */
package com.gb.jalrotor

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

/**
 * 视镜锁定对话框
 */
internal class ShijingLockDialog(
    private val activity: MainActivity
) : Function1<AlertBuilder<DialogInterface>, Unit> {
    override fun invoke(dialog: AlertBuilder<DialogInterface>) = with(dialog) {
        positiveButton("确定", ShijingLockOkListener(activity))
        negativeButton("取消", ShijingLockCancelListener(activity))
    }
}
