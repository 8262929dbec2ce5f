/*
 * Fills an Anko alert for the storage rationale: the positive button runs StorageRationaleRequest
 * to ask again, and the negative button runs StorageRationaleCancel.
 */
package com.gb.jalrotor

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.AndroidAlertBuilder

class StorageRationaleAlert(private val activity: MainActivity) : (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(alert: AlertBuilder<DialogInterface>) {
        val builder = alert as AndroidAlertBuilder
        builder.positiveButton("再次申请", StorageRationaleRequest(activity))
        builder.negativeButton("暂不开启", StorageRationaleCancel)
    }
}
