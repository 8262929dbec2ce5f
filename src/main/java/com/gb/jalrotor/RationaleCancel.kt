/*
 * Negative-button handler with an empty body, so it only lets the dialog close.
 */
package com.gb.jalrotor

import android.content.DialogInterface

object RationaleCancel : (DialogInterface) -> Unit {

    override fun invoke(dialog: DialogInterface) {
    }
}
