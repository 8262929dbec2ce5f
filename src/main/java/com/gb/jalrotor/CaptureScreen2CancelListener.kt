/*
 * Negative-button handler for the second capture dialog; clicking it changes no activity state.
 */
package com.gb.jalrotor

import android.content.DialogInterface

internal object CaptureScreen2CancelListener : Function1<DialogInterface, Unit> {
    // do nothing
    override fun invoke(p1: DialogInterface) {
    }
}
