/*
 * Dialog listener with an empty body, used for the no button.
 */
package com.gb.jalrotor.duanyu

import android.content.DialogInterface

object DuanYuOptRecordCancelListener : (DialogInterface) -> Unit {
    override fun invoke(p1: DialogInterface) {}
}
