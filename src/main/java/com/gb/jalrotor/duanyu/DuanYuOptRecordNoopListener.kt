/*
 * Dialog listener with an empty body; the setup object uses it for yes.
 */
package com.gb.jalrotor.duanyu

import android.content.DialogInterface

object DuanYuOptRecordNoopListener : (DialogInterface) -> Unit {
    override fun invoke(p1: DialogInterface) {}
}
