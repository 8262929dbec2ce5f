/*
 * ObjectBox entity that is also Parcelable, with type defaulting to 1. clearDyDesc sets the
 * description to an empty string rather than null.
 */
package com.gb.jalrotor.dao.record

import android.os.Parcelable
import io.objectbox.annotation.Entity
import kotlinx.parcelize.Parcelize

@Entity
@Parcelize
data class DuanYuRecord(
    var id: Long = 0,
    var dyName: String? = null,
    var dyDesc: String? = null,
    var dyCreateTime: Long? = 0L,
    var dyUpdateTime: Long? = 0L,
    var type: Int = 1
) : Parcelable {

    fun clearDyDesc() {
        dyDesc = ""
    }
}
