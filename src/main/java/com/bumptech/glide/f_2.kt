package com.bumptech.glide

import com.gb.jalrotor.MyApplication
import com.gb.jalrotor.dao.record.DuanYuItemRecord
import com.gb.jalrotor.dao.record.DuanYuItemRecord_
import com.gb.jalrotor.dao.record.DuanYuRecord

import storage.BoxAccess

/** The verdict sets and their items in the application's store. */
object f_2 {
    private fun store() = MyApplication.instance.boxStore

    /** The DuanYuRecord box, with its reader and writer cursors. */
    @JvmStatic
    fun i(): BoxAccess = BoxAccess(store().boxFor(DuanYuRecord::class.java))

    /** Every set. */
    @JvmStatic
    fun g(): List<DuanYuRecord> = store().boxFor(DuanYuRecord::class.java).all

    /** The items of the set with this id. */
    @JvmStatic
    fun j(duanYuId: Long): List<DuanYuItemRecord> = store().boxFor(DuanYuItemRecord::class.java)
        .query(DuanYuItemRecord_.duanYuId.equal(duanYuId)).build().use { it.find() }

    /** Puts the set and returns its id. */
    @JvmStatic
    fun s(record: DuanYuRecord): Long = store().boxFor(DuanYuRecord::class.java).put(record)

    /** Puts the items. */
    @JvmStatic
    fun t(items: List<DuanYuItemRecord?>) = store().boxFor(DuanYuItemRecord::class.java).put(items)
}
