/*
 * Sets up the confirm dialog for one record: yes deletes it through the activity, and no closes
 * the dialog with nothing done.
 */
package com.gb.jalrotor.duanyu

import com.gb.jalrotor.dao.record.DuanYuRecord
import org.jetbrains.anko.AndroidAlertBuilder
import org.jetbrains.anko.yesButton

class DuanYuOptRecordAlert(private val activity: DuanYuActivity, private val record: DuanYuRecord) : (AndroidAlertBuilder) -> Unit {
    override fun invoke(alert: AndroidAlertBuilder) {
        alert.yesButton(DuanYuOptRecordDeleteListener(activity, record))
        alert.negativeButton(android.R.string.no, DuanYuOptRecordCancelListener)
    }
}
