/*
 * A dialog callback that ignores the dialog and opens the system app-details settings screen for
 * this app's own package, where its permissions can be changed by hand.
 */
package com.gb.jalrotor

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri

class GpsNeverAskAgainSettings(private val activity: MainActivity) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        with(activity.context()) {
            val intent = Intent()
            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            intent.data = Uri.parse("package:$packageName")
            startActivity(intent)
        }
    }
}
