/*
 * Confirm handler that calls the activity's reloadConfig.
 */
package com.gb.jalrotor

import android.content.DialogInterface

class XmfChangeConfirm(private val activity: MainActivity) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        activity.reloadConfig()
    }
}
