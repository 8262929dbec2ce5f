/*
 * ObjectBox entity that is also Parcelable. Every field has a default, so it can be built with no
 * arguments. An id of 0 marks an object not yet stored.
 */
package com.gb.jalrotor.dao.record

import android.os.Parcelable
import io.objectbox.annotation.Entity
import kotlinx.parcelize.Parcelize

@Entity
@Parcelize
data class DuanYuItemRecord(
    var id: Long = 0L,
    var duanYuId: Long = 0L,
    var duanYuZiName: String = "",
    var duanYuZiType: Int = 0,
    var duanYuFangWei: String? = null,
    var duanYuContent: String? = null,
    var duanYuDesc: String? = null,
    var dyCreateTime: Long? = 0L,
    var dyUpdateTime: Long? = 0L
) : Parcelable
