/*
 * A dialog callback whose body is empty, so invoking it has no effect.
 */
package com.gb.jalrotor

import android.content.DialogInterface

internal object GpsNeverAskAgainCancel : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {}
}
