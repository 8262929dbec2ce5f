/*
 * Asks Android again for PermissionHelper.LOCATION_PERMISSIONS; the result reaches the activity's
 * onRequestPermissionsResult with request code 0.
 */
package com.gb.jalrotor

import android.content.DialogInterface
import androidx.core.app.ActivityCompat

class GpsRationaleRequest(private val activity: MainActivity) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        ActivityCompat.requestPermissions(activity, PermissionHelper.LOCATION_PERMISSIONS, 0)
    }
}
