/*
 * Positive-button handler for the notification-permission alert; it hands the activity to
 * LocationUtils.gotoOpenNotification and does nothing else.
 */
package com.gb.jalrotor

import android.content.DialogInterface
import com.gb.jalrotor.utils.LocationUtils

/**
 * 检查通知栏权限的按钮点击
 */
internal class CheckNotificationOkListener(
    private val activity: MainActivity
) : Function1<DialogInterface, Unit> {
    override fun invoke(p1: DialogInterface) {
        LocationUtils.gotoOpenNotification(activity)
    }
}
