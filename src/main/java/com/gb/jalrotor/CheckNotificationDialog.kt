/*
 * Sets up the buttons of the notification-permission alert. The positive button passes the
 * activity to LocationUtils.gotoOpenNotification. Anko's cancelButton supplies the cancel label,
 * and its handler does nothing.
 */
package com.gb.jalrotor

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.cancelButton

/**
 * 检查通知栏权限
 */
internal class CheckNotificationDialog(
    private val activity: MainActivity
) : Function1<AlertBuilder<DialogInterface>, Unit> {
    override fun invoke(dialog: AlertBuilder<DialogInterface>) = with(dialog) {
        positiveButton("去开启", CheckNotificationOkListener(activity))
        cancelButton(CheckNotificationCancelListener)
    }
}
