/*
 * Loads the DuanYu record chosen as default and builds per-type, per-name text blocks from its
 * items for the main activity. Storage reads run on the IO dispatcher, and the results are written
 * to the activity's currentDuanYu, duanYuItems and duanYuTexts in that order. If no record is
 * chosen, a toast is shown on the main thread and none of those fields change.
 */
package com.gb.jalrotor

import android.content.Context
import android.text.TextUtils
import android.widget.Toast

import com.bumptech.glide.DuanYuStore
import com.gb.jalrotor.dao.record.DuanYuRecord
import com.gb.jalrotor.duanyu.DuanYuActivity
import com.gb.jalrotor.utils.DivinationTables

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import storage.BoxAccess

suspend fun MainActivity.loadCurrentUsedDuanYu() {
    val currentUsedDuanYu = withContext(Dispatchers.IO) {
        val id = MyApplication.instance.getSharedPreferences("DATA", Context.MODE_PRIVATE)
            .getLong("DEFAULT_DUANYU_ID", 0L)
        val box: BoxAccess = DuanYuStore.recordBox()
        val cursor = box.reader()
        try {
            // An id of 0, the default when unset, skips the lookup. The reader is released in
            // finally even if get throws.
            if (id > 0) cursor.get(id) else null
        } finally {
            box.releaseReader(cursor)
        }
    }
    if (currentUsedDuanYu == null) {
        withContext(Dispatchers.Main) {
            Toast.makeText(this@loadCurrentUsedDuanYu, getString(R.string.hint_must_choose_one_duanyu), Toast.LENGTH_SHORT).show()
        }
        return
    }
    DuanYuActivity.onCurrentDuanYuLoaded()
    currentDuanYu = currentUsedDuanYu
    duanYuItems = withContext(Dispatchers.IO) {
        DuanYuStore.itemsOf(currentDuanYu!!.id)
    }

    val vipInfo = DivinationTables.vipInfo
    val texts = HashMap<Int, HashMap<String, String>>()
    // Number of entries per name, grouped by type 0 and 1
    val freeNeed = HashMap<Int, HashMap<String, Int>>()
    freeNeed[0] = HashMap()
    freeNeed[1] = HashMap()
    duanYuItems!!.forEach {
        if (texts[it.duanYuZiType] == null) {
            texts[it.duanYuZiType] = HashMap()
        }

        // Two type 0 items named A, with contents x then y, give texts[0][A] = "【x】\n【y】\n" and a
        // count of 2.
        if (TextUtils.isEmpty(texts[it.duanYuZiType]!![it.duanYuZiName])) {
            texts[it.duanYuZiType]!![it.duanYuZiName] = "【" + it.duanYuContent + "】" + "\n"
            freeNeed[it.duanYuZiType]!![it.duanYuZiName] = 1
        } else {
            freeNeed[it.duanYuZiType]!![it.duanYuZiName] = freeNeed[it.duanYuZiType]!![it.duanYuZiName]!!.plus(1)

            texts[it.duanYuZiType]!![it.duanYuZiName] = texts[it.duanYuZiType]!![it.duanYuZiName] +
                    "【" + it.duanYuContent + "】" + "\n"
        }
    }
    duanYuTexts = texts
}
