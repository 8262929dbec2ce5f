/*
 * Checks that DuanYuStore round-trips a set and its items. putRecord keeps a given id, and the
 * record read through a box reader equals the written one with its defaults filled in. Items come
 * back in the order they were put, with unset fields at their defaults.
 */
package com.gb.jalrotor

import com.bumptech.glide.DuanYuStore
import com.gb.jalrotor.dao.record.DuanYuItemRecord
import com.gb.jalrotor.dao.record.DuanYuRecord
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DuanYuStoreTest {

    /** A built-in set is put with its preset id (as DuanYuDataLoader does), then its items under that id. */
    @Test
    fun setWithItemsIsStoredAndReadBack() {
        val id = DuanYuStore.putRecord(DuanYuRecord(id = 2L, dyName = "陈氏断语-老版（系统）", dyUpdateTime = null, type = 0))
        DuanYuStore.putItems(listOf(
            DuanYuItemRecord(duanYuId = id, duanYuZiName = "甲", duanYuFangWei = "砂水", duanYuContent = "吉"),
            DuanYuItemRecord(duanYuId = id, duanYuZiName = "乾", duanYuZiType = 1, duanYuContent = "凶", duanYuDesc = "说明")))

        assertEquals(2L, id)
        val box = DuanYuStore.recordBox()
        val cursor = box.reader()
        // The reader is handed back in finally even if get throws.
        val record = try { cursor.get(id) } finally { box.releaseReader(cursor) }
        assertEquals(DuanYuRecord(2L, "陈氏断语-老版（系统）", null, 0L, null, 0), record)
        assertEquals(record, DuanYuStore.allRecords().single())
        // Each item is flattened to one string, so the default type of 0 and the null fields show
        // up in the comparison.
        assertEquals(listOf("甲|0|砂水|吉|null", "乾|1|null|凶|说明"), DuanYuStore.itemsOf(id).map {
            "${it.duanYuZiName}|${it.duanYuZiType}|${it.duanYuFangWei}|${it.duanYuContent}|${it.duanYuDesc}"
        })
    }
}
