/*
 * Imports bundled JSON assets as record sets with their item records, and builds and caches a
 * device description. Each import method reads an asset with readAssetText and takes the MD5 hex
 * of its text. It stops unless that digest equals a fixed constant. Otherwise it stores one
 * DuanYuRecord with a fixed id and uses the id returned by DuanYuStore.putRecord to tag every item
 * that buildItemRecords produces. It then saves all items in one putItems call. importSystemDuanYu
 * writes the "DATA" SharedPreferences keys that isDefaultDuanYu later reads.
 */
package com.gb.jalrotor.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import android.util.Log
import androidx.core.content.edit
import com.gb.jalrotor.MyApplication
import com.gb.jalrotor.dao.record.DuanYuItemRecord
import com.gb.jalrotor.dao.record.DuanYuRecord
import com.gb.jalrotor.net.DeviceInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import java.io.BufferedReader

object DuanYuDataLoader {

    /**
     * Reads the whole asset into one string; the use call closes the reader even when reading
     * throws. A missing asset throws here, and the import callers catch that in their outer try.
     */
    fun readAssetText(mCtx: Context, name: String): String {
        return mCtx.assets.open(name).bufferedReader().use(BufferedReader::readText)
    }

    /**
     * Builds the DeviceInfo only on the first call, while AppUtils.deviceInfo is null. Later calls
     * return that cached object unchanged, whatever Context they pass.
     */
    fun getDeviceInfo(mCtx: Context): DeviceInfo {
        if (com.bumptech.glide.AppUtils.deviceInfo == null) {
            val pkgName = mCtx.packageName
            val pm = mCtx.packageManager
            var versionCode = 0
            try {
                // If the package lookup fails, versionCode stays 0 and the rest of DeviceInfo is
                // still built.
                versionCode = pm.getPackageInfo(mCtx.packageName, 0).versionCode
            } catch (e1: PackageManager.NameNotFoundException) {
                e1.printStackTrace()
            }
            val size: String = com.bumptech.glide.DuanYuStore.screenSize(mCtx)

            val model: String = Build.MODEL
            val brand: String = Build.BRAND
            val ext = ""
            val androidId = ""
            com.bumptech.glide.AppUtils.deviceInfo =
                DeviceInfo(pkgName, versionCode, ext, size, model, brand, androidId)
        }
        // The branch above assigns the field whenever it was null, so the non-null assertion holds
        // on this path.
        return com.bumptech.glide.AppUtils.deviceInfo!!
    }

    /**
     * Expands one JSON entry into one item per character of its "fw" string. All items share the
     * title, content, full fw string and both ids, and differ only in duanYuZiName. For example,
     * fw "ABC" gives three items named "A", "B" and "C". A missing "fw" makes optString return "",
     * which gives an empty list. A missing title or content is stored as "".
     */
    fun buildItemRecords(
        obj: JSONObject,
        tip: String,
        duanYuId: Long,
        ziType: Int
    ): ArrayList<DuanYuItemRecord> {
        val res = arrayListOf<DuanYuItemRecord>()
        val fw = obj.optString("fw")
        // One record per direction character in "fw"
        for (j in fw.indices) {
            val char = fw[j]
            res += DuanYuItemRecord().also {
                it.duanYuContent = obj.optString("title")
                it.duanYuZiType = ziType
                it.duanYuFangWei = fw
                it.duanYuZiName = char.toString()
                it.duanYuDesc = obj.optString("content")
                it.duanYuId = duanYuId
            }
        }
        return res
    }

    fun importSystemDuanYu(mCtx: Context) {
        try {
            val jsonText = readAssetText(mCtx, "ydso")
            val i = com.bumptech.glide.DigestUtils.md5Hex(jsonText)
            Log.i("GBGBGB", i)
            // Only import when the asset digest matches the expected value
            if (!TextUtils.equals("1191dd115136e8d994e6ed6ad128907e", i)) {
                return
            }
            val obj = JSONObject(jsonText)
            // Missing category arrays become empty arrays, so their loops simply run zero times.
            val jm = obj.optJSONArray("jm") ?: JSONArray()
            val ss = obj.optJSONArray("ss") ?: JSONArray()
            val sk = obj.optJSONArray("sk") ?: JSONArray()
            val ln = obj.optJSONArray("ln") ?: JSONArray()
            val bg = obj.optJSONArray("bg") ?: JSONArray()
            val items = arrayListOf<DuanYuItemRecord>()
            val ydt = DuanYuRecord().also {
                it.dyCreateTime = System.currentTimeMillis()
                it.dyName = "陈氏断语-老版（系统）"
                it.clearDyDesc()
                it.type = 0
                it.dyCreateTime = System.currentTimeMillis()
                // The record id is fixed at 2, so each import of this set uses that same id.
                it.id = 2L
            }
            // Every item built below carries setId as its duanYuId, tying it to this set.
            val setId = com.bumptech.glide.DuanYuStore.putRecord(ydt)
            // SYSTEM_DUANYU_ID is saved before any items are built, so it is set even when every
            // entry later fails.
            val sp = MyApplication.context.getSharedPreferences("DATA", Context.MODE_PRIVATE)
            sp.edit {
                putLong("SYSTEM_DUANYU_ID", setId)
            }
            // Each entry has its own try. A non-object entry makes optJSONObject return null and
            // the !! throws. That exception is caught and logged, the entry is skipped, and the
            // loop continues.
            for (i in 0 until jm.length()) {
                try {
                    val obj = jm.optJSONObject(i)!!
                    items += buildItemRecords(obj, "绝密", setId, 0)
                } catch (e: Exception) {
                    e.printStackTrace()
                    Log.w("e", e.localizedMessage)
                }
            }
            for (i in 0 until ss.length()) {
                try {
                    val obj = ss.optJSONObject(i)!!
                    items += buildItemRecords(obj, "砂水", setId, 0)
                } catch (e: Exception) {
                    Log.w("e", e.localizedMessage)
                }
            }
            for (i in 0 until sk.length()) {
                try {
                    val obj = sk.optJSONObject(i)!!
                    items += buildItemRecords(obj, "水口", setId, 0)
                } catch (e: Exception) {
                    Log.w("e", e.localizedMessage)
                }
            }
            for (i in 0 until ln.length()) {
                try {
                    val obj = ln.optJSONObject(i)!!
                    items += buildItemRecords(obj, "流年", setId, 0)
                } catch (e: Exception) {
                    Log.w("e", e.localizedMessage)
                }
            }
            for (i in 0 until bg.length()) {
                try {
                    val obj = bg.optJSONObject(i)!!
                    // Entries from "bg" get ziType 1, while the four earlier categories use 0.
                    items += buildItemRecords(obj, "八宫", setId, 1)
                } catch (e: Exception) {
                    Log.w("e", e.localizedMessage)
                }
            }

            // DEFAULT_DUANYU_ID is written only after at least one item was built and putItems was
            // called. That is the value isDefaultDuanYu compares against.
            if (items.isNotEmpty()) {
                com.bumptech.glide.DuanYuStore.putItems(items)
                val sp = MyApplication.context.getSharedPreferences("DATA", Context.MODE_PRIVATE)
                sp.edit {
                    putLong("DEFAULT_DUANYU_ID", setId)
                }
            }
        } catch (e: Exception) {
            // Any failure outside the per-entry tries lands here, such as a JSON parse error or a
            // store call that throws. It is only logged, so a record stored by putRecord can
            // remain without its items.
            Log.e("e", "$e")
        }
    }

    /**
     * Follows the same flow as importSystemDuanYu, but uses a different asset and fixed id 1. It
     * lowercases the digest before comparing and writes no SharedPreferences keys. On a mismatch
     * it shows a toast instead of returning silently.
     */
    fun importNewSystemDuanYu(mCtx: Context) {
        try {
            val jsonText = readAssetText(mCtx, "libCutImage.so")
            val i = com.bumptech.glide.DigestUtils.md5Hex(jsonText)
            Log.i("GBGBGB", i)
            // On digest mismatch, tell the user on the main thread instead of importing
            if (!TextUtils.equals("16e762a058f005b0984e24d8a81127ff", i!!.lowercase())) {
                // The coroutine runs later on the main thread, so this function returns before
                // the toast shows.
                GlobalScope.launch(Dispatchers.Main) {
                    // mCtx is captured by the coroutine and used after this function has already
                    // returned.
                    showDefaultDuanYuLoadFailedToast(mCtx)
                }
                return
            }
            val obj = JSONObject(jsonText)
            val jm = obj.optJSONArray("jm") ?: JSONArray()
            val ss = obj.optJSONArray("ss") ?: JSONArray()
            val sk = obj.optJSONArray("sk") ?: JSONArray()
            val ln = obj.optJSONArray("ln") ?: JSONArray()
            val bg = obj.optJSONArray("bg") ?: JSONArray()
            val items = arrayListOf<DuanYuItemRecord>()
            val ydt = DuanYuRecord().also {
                it.dyCreateTime = System.currentTimeMillis()
                it.dyName = "陈氏断语-新版（系统）"
                it.clearDyDesc()
                it.type = 0
                it.dyCreateTime = System.currentTimeMillis()
                it.id = 1L
            }
            // Every item in this set carries this returned id as its duanYuId.
            val setId = com.bumptech.glide.DuanYuStore.putRecord(ydt)
            for (i in 0 until jm.length()) {
                try {
                    val obj = jm.optJSONObject(i)!!
                    items += buildItemRecords(obj, "绝密", setId, 0)
                } catch (e: Exception) {
                    e.printStackTrace()
                    Log.w("e", e.localizedMessage)
                }
            }
            for (i in 0 until ss.length()) {
                try {
                    val obj = ss.optJSONObject(i)!!
                    items += buildItemRecords(obj, "砂水", setId, 0)
                } catch (e: Exception) {
                    Log.w("e", e.localizedMessage)
                }
            }
            for (i in 0 until sk.length()) {
                try {
                    val obj = sk.optJSONObject(i)!!
                    items += buildItemRecords(obj, "水口", setId, 0)
                } catch (e: Exception) {
                    Log.w("e", e.localizedMessage)
                }
            }
            for (i in 0 until ln.length()) {
                try {
                    val obj = ln.optJSONObject(i)!!
                    items += buildItemRecords(obj, "流年", setId, 0)
                } catch (e: Exception) {
                    Log.w("e", e.localizedMessage)
                }
            }
            for (i in 0 until bg.length()) {
                try {
                    val obj = bg.optJSONObject(i)!!
                    items += buildItemRecords(obj, "八宫", setId, 1)
                } catch (e: Exception) {
                    Log.w("e", e.localizedMessage)
                }
            }

            // Nothing is written when no entry produced items, for example when every "fw" was
            // empty.
            if (items.isNotEmpty()) {
                com.bumptech.glide.DuanYuStore.putItems(items)
            }
        } catch (e: Exception) {
            Log.e("e", "$e")
        }
    }

    /**
     * Reads a single array, "sy", rather than the five categories, and gives every item ziType 1.
     * The record is stored under fixed id 3. Like the other imports, a digest mismatch returns
     * quietly and failures are only logged.
     */
    fun importTraditionalDuanYu(mCtx: Context) {
        try {
            val jsonText = readAssetText(mCtx, "ysso")
            val i = com.bumptech.glide.DigestUtils.md5Hex(jsonText)
            Log.i("GBGBGBGB", i)
            // The digest is compared case-sensitively, without the lowercase step used in
            // importNewSystemDuanYu.
            if (!TextUtils.equals("2392b1ff88d588db1a912a0412345cb8", i)) {
                return
            }
            val ysArray = JSONObject(jsonText).optJSONArray("sy") ?: JSONArray()
            val items = arrayListOf<DuanYuItemRecord>()
            val ydt = DuanYuRecord().also {
                it.dyCreateTime = System.currentTimeMillis()
                it.dyName = "传统三元断语（系统）"
                it.clearDyDesc()
                it.type = 0
                it.dyCreateTime = System.currentTimeMillis()
                it.id = 3L
            }
            val setId = com.bumptech.glide.DuanYuStore.putRecord(ydt)
            for (i in 0 until ysArray.length()) {
                try {
                    val obj = ysArray.optJSONObject(i)!!
                    items += buildItemRecords(obj, "三元", setId, 1)
                } catch (e: Exception) {
                    e.printStackTrace()
                    Log.w("e", e.localizedMessage)
                }
            }

            if (items.isNotEmpty()) {
                com.bumptech.glide.DuanYuStore.putItems(items)
            }
        } catch (e: Exception) {
            Log.e("e", "$e")
        }
    }

    /**
     * Returns true only when id equals the stored DEFAULT_DUANYU_ID. Before importSystemDuanYu has
     * stored a value, the default 0 is read, so isDefaultDuanYu(0) returns true and any other id
     * returns false.
     */
    fun isDefaultDuanYu(id: Long): Boolean {
        val sp = MyApplication.context.getSharedPreferences("DATA", Context.MODE_PRIVATE)
        val duanYuId = sp.getLong("DEFAULT_DUANYU_ID", 0)
        return duanYuId == id
    }
}
