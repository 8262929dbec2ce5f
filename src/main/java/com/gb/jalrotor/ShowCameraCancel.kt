/*
 * Cancel handler that sets the activity's dialogShowing flag back to false.
 */
package com.gb.jalrotor

import android.content.DialogInterface

class ShowCameraCancel(private val activity: MainActivity) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        activity.dialogShowing = false
    }
}
