package com.gb.jalrotor.duanyu

import org.jetbrains.anko.c

/**
 * Attaches the no-op listener, so this action does nothing extra.
 */
object DuanYuOptRecordAlertSetup : (c) -> Unit {
    override fun invoke(alert: c) {
        alert.d(DuanYuOptRecordNoopListener)
    }
}
