package com.gb.jalrotor.duanyu

import com.gb.jalrotor.dao.record.DuanYuRecord
import org.jetbrains.anko.c

/**
 * Wires delete to one action and a no-op to the button labelled with android.R.string.no.
 */
class DuanYuOptRecordAlert(private val activity: DuanYuActivity, private val record: DuanYuRecord) : (c) -> Unit {
    override fun invoke(alert: c) {
        alert.d(DuanYuOptRecordDeleteListener(activity, record))
        alert.a(android.R.string.no, DuanYuOptRecordCancelListener)
    }
}
