/*
 * Sets up the location-settings alert. The positive button opens settings through
 * LocationSettingsOkListener, which has its own fallback, and the cancel button does nothing.
 */
package com.gb.jalrotor

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.cancelButton

/**
 * 定位设置
 */
internal class LocationSettingsDialog(
    private val activity: MainActivity
) : Function1<AlertBuilder<DialogInterface>, Unit> {
    override fun invoke(dialog: AlertBuilder<DialogInterface>) = with(dialog) {
        positiveButton("去开启", LocationSettingsOkListener(activity))
        cancelButton(LocationSettingsCancelListener)
    }
}
