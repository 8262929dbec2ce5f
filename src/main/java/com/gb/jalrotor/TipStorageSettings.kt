/*
 * Opens the system's app-details settings screen for this app, where the user can change its
 * permissions.
 */
package com.gb.jalrotor

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri

class TipStorageSettings(private val activity: MainActivity) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        activity.currentContext().run {
            Intent().apply {
                action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                // The package: URI picks which app's details page opens, here the current
                // context's own package.
                data = Uri.parse("package:$packageName")
            }.apply(this::startActivity)
        }
    }
}
