/*
 * Asks Android again for PermissionHelper.CAMERA_PERMISSIONS; the result reaches the activity's
 * onRequestPermissionsResult with request code 2.
 */
package com.gb.jalrotor

import android.content.DialogInterface
import androidx.core.app.ActivityCompat

class RationaleRequest(private val activity: MainActivity) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        ActivityCompat.requestPermissions(activity, PermissionHelper.CAMERA_PERMISSIONS, 2)
    }
}
