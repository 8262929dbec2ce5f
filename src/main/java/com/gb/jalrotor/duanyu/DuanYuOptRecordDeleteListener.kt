/*
 * Yes-button listener: it asks the activity to delete the record, then logs the ID_DEL_DUANYU
 * event.
 */
package com.gb.jalrotor.duanyu

import android.content.DialogInterface
import com.gb.jalrotor.dao.record.DuanYuRecord

class DuanYuOptRecordDeleteListener(private val activity: DuanYuActivity, private val record: DuanYuRecord) : (DialogInterface) -> Unit {
    override fun invoke(p1: DialogInterface) {
        activity.deleteRecord(record)
        com.bumptech.glide.AppEvents.onEvent("ID_DEL_DUANYU")
    }
}
