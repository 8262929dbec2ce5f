/*
 * Fills an Anko alert with a confirm button, which requests camera permission through
 * PermissionHelper, and a cancel button, which clears the activity's dialogShowing flag.
 */
package com.gb.jalrotor

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.AndroidAlertBuilder

class ShowCameraAlert(private val activity: MainActivity) : (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(alert: AlertBuilder<DialogInterface>) {
        // The cast fails at runtime for any other builder type.
        val builder = alert as AndroidAlertBuilder
        builder.positiveButton("确定", ShowCameraConfirm(activity))
        builder.negativeButton("取消", ShowCameraCancel(activity))
    }
}
