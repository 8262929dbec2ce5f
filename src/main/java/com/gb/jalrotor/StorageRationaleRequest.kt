/*
 * Asks Android again for PermissionHelper.STORAGE_PERMISSIONS; the result reaches the activity's
 * onRequestPermissionsResult with request code 1.
 */
package com.gb.jalrotor

import android.content.DialogInterface
import androidx.core.app.ActivityCompat

class StorageRationaleRequest(private val activity: MainActivity) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        ActivityCompat.requestPermissions(activity, PermissionHelper.STORAGE_PERMISSIONS, 1)
    }
}
