/*
 * Fills an Anko alert for the location rationale: the positive button runs GpsRationaleRequest to
 * ask again, and the negative button runs GpsRationaleCancel.
 */
package com.gb.jalrotor

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.AndroidAlertBuilder

class GpsRationaleAlert(private val activity: MainActivity) : (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(alert: AlertBuilder<DialogInterface>) {
        // The cast fails at runtime for any other builder type.
        val builder = alert as AndroidAlertBuilder
        builder.positiveButton("再次申请", GpsRationaleRequest(activity))
        builder.negativeButton("暂不开启", GpsRationaleCancel)
    }
}
