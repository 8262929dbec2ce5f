package com.bumptech.glide

import android.content.Context
import com.gb.jalrotor.MyApplication
import com.gb.jalrotor.dao.record.DuanYuItemRecord
import com.gb.jalrotor.dao.record.DuanYuItemRecord_
import com.gb.jalrotor.dao.record.DuanYuRecord

import storage.BoxAccess

/** The verdict sets and their items in the application's store. */
object DuanYuStore {
    private fun store() = MyApplication.instance.boxStore

    /** The DuanYuRecord box, with its reader and writer cursors. */
    @JvmStatic
    fun recordBox(): BoxAccess = BoxAccess(store().boxFor(DuanYuRecord::class.java))

    /** Every set. */
    @JvmStatic
    fun allRecords(): List<DuanYuRecord> = store().boxFor(DuanYuRecord::class.java).all

    /** The items of the set with this id. */
    @JvmStatic
    fun itemsOf(duanYuId: Long): List<DuanYuItemRecord> = store().boxFor(DuanYuItemRecord::class.java)
        .query(DuanYuItemRecord_.duanYuId.equal(duanYuId)).build().use { it.find() }

    /** Puts the set and returns its id. */
    @JvmStatic
    fun putRecord(record: DuanYuRecord): Long = store().boxFor(DuanYuRecord::class.java).put(record)

    /** Puts the items. */
    @JvmStatic
    fun putItems(items: List<DuanYuItemRecord?>) = store().boxFor(DuanYuItemRecord::class.java).put(items)

    /** Removes the items of the set with this id. */
    @JvmStatic
    fun removeItems(duanYuId: Long) = store().boxFor(DuanYuItemRecord::class.java)
        .query(DuanYuItemRecord_.duanYuId.equal(duanYuId)).build().use { it.remove() }

    /** The screen size in pixels, "<width>x<height>", as the device info reports it. */
    @JvmStatic
    fun screenSize(context: Context): String = context.resources.displayMetrics.let { "${it.widthPixels}x${it.heightPixels}" }

    /** The system dimension with this name (e.g. "navigation_bar_height") in pixels, 0 when the system has none. */
    @JvmStatic
    fun systemDimen(context: Context, name: String): Int = context.resources.getIdentifier(name, "dimen", "android")
        .let { if (it != 0) context.resources.getDimensionPixelSize(it) else 0 }
}
