/*
 * Fills an Anko alert for location permission with two buttons: the positive one runs
 * GpsNeverAskAgainSettings and the negative one runs GpsNeverAskAgainCancel.
 */
package com.gb.jalrotor

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.AndroidAlertBuilder

class GpsNeverAskAgainAlert(private val activity: MainActivity) : (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(alert: AlertBuilder<DialogInterface>) {
        // The cast throws ClassCastException if the builder is not an AndroidAlertBuilder.
        val builder = alert as AndroidAlertBuilder
        builder.positiveButton("去开启", GpsNeverAskAgainSettings(activity))
        builder.negativeButton(android.R.string.cancel, GpsNeverAskAgainCancel)
    }
}
