/*
 * Sets up the location-test alert, whose body comes from LocationTestView, and passes the same
 * dialog holder on so that view's button can dismiss it.
 */
package com.gb.jalrotor

import android.content.DialogInterface
import app.util.DialogPrefsUtil as AlertViewHelper
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.AndroidAlertBuilder

class ShowLocationTestAlert(
        private val activity: MainActivity,
        private val dialogInterface: Ref.ObjectRef<DialogInterface>
) : (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(alert: AlertBuilder<DialogInterface>) {
        AlertViewHelper.setCustomView(alert, LocationTestView(activity, dialogInterface))
        (alert as AndroidAlertBuilder).isCancelable = false
    }
}
