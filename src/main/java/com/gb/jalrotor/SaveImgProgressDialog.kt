/*
 * Keeps the dialog it is given in the activity's progressDialog field, so the activity holds a
 * reference to it.
 */
package com.gb.jalrotor

import android.app.ProgressDialog

class SaveImgProgressDialog(private val activity: MainActivity) : (ProgressDialog) -> Unit {
    override fun invoke(dialog: ProgressDialog) = with(dialog) {
        activity.progressDialog = this
    }
}
