package com.gb.jalrotor

import android.content.DialogInterface

/**
 * cancel按钮点击
 */
internal object LocationSettingsCancelListener : Function1<DialogInterface, Unit> {
    // do nothing
    override fun invoke(p1: DialogInterface) {
    }
}
