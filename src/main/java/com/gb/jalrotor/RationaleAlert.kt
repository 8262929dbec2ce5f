/*
 * Fills an Anko alert for the camera rationale: the positive button runs RationaleRequest to ask
 * again, and the negative button runs RationaleCancel.
 */
package com.gb.jalrotor

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.AndroidAlertBuilder

class RationaleAlert(private val activity: MainActivity) : (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(alert: AlertBuilder<DialogInterface>) {
        val builder = alert as AndroidAlertBuilder
        builder.positiveButton("再次申请", RationaleRequest(activity))
        builder.negativeButton("暂不开启", RationaleCancel)
    }
}
