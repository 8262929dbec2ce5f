package com.gb.jalrotor

import androidx.core.app.ActivityCompat

import org.jetbrains.anko.a_2
import org.jetbrains.anko.c

/**
 * Alert for a denied camera permission. One button asks again with request code 2; the other does
 * nothing.
 */
private class CameraPermissionDeniedAlert(private val activity: MainActivity) : (a_2) -> Unit {
    override fun invoke(alert: a_2) {
        with(alert as c) {
            c("再次申请") {
                ActivityCompat.requestPermissions(
                    activity,
                    PermissionHelper.CAMERA_PERMISSIONS,
                    2
                )
            }
            b("暂不开启") {}
        }
    }
}
