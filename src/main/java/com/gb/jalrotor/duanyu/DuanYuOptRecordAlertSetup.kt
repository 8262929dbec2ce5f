/*
 * Sets up a dialog whose only button, yes, does nothing when pressed.
 */
package com.gb.jalrotor.duanyu

import org.jetbrains.anko.AndroidAlertBuilder
import org.jetbrains.anko.yesButton

object DuanYuOptRecordAlertSetup : (AndroidAlertBuilder) -> Unit {
    override fun invoke(alert: AndroidAlertBuilder) {
        alert.yesButton(DuanYuOptRecordNoopListener)
    }
}
