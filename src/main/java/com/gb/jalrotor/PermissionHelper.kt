/*
 * Holds the permission arrays and MainActivity extension functions that all follow one three-way
 * check. If the permission is already granted, the activity proceeds at once. If the system says a
 * rationale should be shown, an explanatory dialog appears instead of a request. Otherwise the
 * system is asked directly. PermissionHelper exposes the same arrays and functions under one
 * object name for callers that prefer it.
 */
package com.gb.jalrotor

import android.Manifest
import androidx.core.app.ActivityCompat
import permission.PermissionChecker
import app.util.DialogPrefsUtil

@JvmField
val LOCATION_PERMISSIONS = arrayOf(
    Manifest.permission.ACCESS_FINE_LOCATION
)

@JvmField
val STORAGE_PERMISSIONS = arrayOf(
    Manifest.permission.WRITE_EXTERNAL_STORAGE
)

@JvmField
val CAMERA_PERMISSIONS = arrayOf(
    Manifest.permission.CAMERA
)

fun MainActivity.requestLocationPermission() {
    if (PermissionChecker.hasSelfPermissions(this, *LOCATION_PERMISSIONS)) {
        startLocation()
    } else if (PermissionChecker.shouldShowRationale(this, *LOCATION_PERMISSIONS)) {
        DialogPrefsUtil.createAlertWithTitle(
            this,
            "未开启定位权限，无法直接使用图片位置跳转地图或地形看风水具体位置！如需要使用，请点击‘再次申请’",
            "提示",
            GpsRationaleAlert(this)
        ).show()
    } else {
        // Request code 0 here, and 2 for the camera, is handed back to the activity's
        // permission-result callback, so it must match what that callback checks for.
        ActivityCompat.requestPermissions(
            this,
            LOCATION_PERMISSIONS,
            0
        )
    }
}

fun MainActivity.requestCameraPermission(){
    if (PermissionChecker.hasSelfPermissions(this, *CAMERA_PERMISSIONS)) {
        openCamera()
    } else if (PermissionChecker.shouldShowRationale(this, *CAMERA_PERMISSIONS)) {
        DialogPrefsUtil.createAlertWithTitle(
            this,
            "竖起拍照需要相机使用权限，如果拒绝则无法使用该功能！",
            "提示",
            RationaleAlert(this)
        ).show()
    } else {
        ActivityCompat.requestPermissions(
            this,
            CAMERA_PERMISSIONS,
            2
        )
    }
}

object PermissionHelper {
    val LOCATION_PERMISSIONS get() = com.gb.jalrotor.LOCATION_PERMISSIONS
    val STORAGE_PERMISSIONS get() = com.gb.jalrotor.STORAGE_PERMISSIONS
    val CAMERA_PERMISSIONS get() = com.gb.jalrotor.CAMERA_PERMISSIONS

    fun requestLocationPermission(activity: MainActivity) = activity.requestLocationPermission()

    fun requestCameraPermission(activity: MainActivity) = activity.requestCameraPermission()
}
