/*
 * Confirm handler that starts the camera permission request through PermissionHelper.
 */
package com.gb.jalrotor

import android.content.DialogInterface

class ShowCameraConfirm(private val activity: MainActivity) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        PermissionHelper.requestCameraPermission(activity)
    }
}
