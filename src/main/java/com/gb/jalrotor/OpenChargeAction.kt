/*
 * A dialog callback that ignores the dialog and starts ChargeActivity from the main activity with
 * an empty argument array.
 */
package com.gb.jalrotor

import android.content.DialogInterface

import com.jalrotor.user.ChargeActivity

import launcher.ActivityLauncher

internal class OpenChargeAction(private val activity: MainActivity) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        ActivityLauncher.start(activity, ChargeActivity::class.java, emptyArray())
    }
}
