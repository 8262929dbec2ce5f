package com.gb.jalrotor

import androidx.core.app.ActivityCompat

import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.AndroidAlertBuilder

/**
 * Alert for a denied camera permission. One button asks again with request code 2; the other does
 * nothing.
 */
private class CameraPermissionDeniedAlert(private val activity: MainActivity) : (AlertBuilder<*>) -> Unit {
    override fun invoke(alert: AlertBuilder<*>) {
        with(alert as AndroidAlertBuilder) {
            positiveButton("再次申请") {
                ActivityCompat.requestPermissions(
                    activity,
                    PermissionHelper.CAMERA_PERMISSIONS,
                    2
                )
            }
            negativeButton("暂不开启") {}
        }
    }
}

/** The buttons of the one-time camera prompt shown when tilting into camera mode without the permission. */
fun cameraPermissionAction(activity: MainActivity): (AlertBuilder<*>) -> Unit = CameraPermissionDeniedAlert(activity)
