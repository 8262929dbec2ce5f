package com.gb.jalrotor

import android.content.DialogInterface

/**
 * 检查通知栏权限的按钮点击
 */
internal object CheckNotificationCancelListener : Function1<DialogInterface, Unit> {
    // do nothing
    override fun invoke(p1: DialogInterface) {
    }
}
