/*
 * Runs one background job, chosen by the action string, for the context it was built with. The
 * Context constructor sets mode 0, and run then switches on the action: it can start the init
 * request, add missing built-in records to DuanYuStore, upload the items of the default record,
 * load user info, fetch the config, or move cached images into the gallery. The ChargeActivity
 * constructor sets mode 1, and run then only passes action and flag on to
 * ChargeActivity.showResultTip. The seeding and image jobs end by dispatching event 3 or 5 on
 * EventBus, which reaches listeners on the main thread. An unknown action in mode 0 does nothing.
 */
package app.task

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import androidx.core.content.edit
import app.callback.ApiCallback
import app.event.EventBus
import app.util.getDataPrefs
import app.util.getDefaultDuanyuId
import com.bumptech.glide.DigestUtils
import com.bumptech.glide.DuanYuStore
import com.gb.jalrotor.MyApplication
import com.gb.jalrotor.dao.record.DuanYuItemRecord
import com.gb.jalrotor.dao.record.DuanYuRecord
import com.gb.jalrotor.net.Net
import com.jalrotor.user.ChargeActivity
import com.gb.jalrotor.utils.DuanYuDataLoader
import com.gb.jalrotor.utils.ImageUtil
import com.gb.jalrotor.utils.LocationUtils
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONArray
import org.json.JSONObject

class ActionRunnable : Runnable {

    /**
     * Set only by the constructors, which Kotlin picks by the static type of the argument: a
     * ChargeActivity typed as ChargeActivity gives 1, but the same object typed as Context gives
     * 0.
     */
    val mode: Int
    val ctx: Context
    val action: String
    val flag: Boolean

    constructor(ctx: Context, action: String, flag: Boolean) {
        this.mode = 0
        this.ctx = ctx
        this.action = action
        this.flag = flag
    }

    constructor(ctx: ChargeActivity, action: String, flag: Boolean) {
        this.mode = 1
        this.ctx = ctx
        this.action = action
        this.flag = flag
    }

    override fun run() {
        when (mode) {
            0 -> {
                when (action) {
                    "action_sys_init" -> Net.getApiService().init(DuanYuDataLoader.getDeviceInfo(this.ctx)).enqueue(ApiCallback(1))
                    "action_init_def_duanyu" -> {
                        Log.i("GBGBGBGB", "initDefDuanYu")
                        MyApplication.app.getSharedPreferences("DATA", Context.MODE_PRIVATE).getBoolean("SYSTEM_DUANYU_RESET", false)
                        val defaultDy = DuanYuStore.allRecords()
                        // With exactly four stored records the whole job returns here, so event 3
                        // below is not dispatched either.
                        if (defaultDy.size == 4) {
                            return
                        }
                        // Each flag turns to 1 once a stored record carries one of the names
                        // accepted for that built-in set, and only the sets still at 0 are
                        // imported below.
                        var defaultFlag = 0
                        var newFlag = 0
                        var customFlag = 0
                        var goldFlag = 0
                        for (dyRecord in defaultDy) {
                            if (TextUtils.equals("陈氏风水断语(系统默认)", dyRecord.dyName) || TextUtils.equals("陈氏断语-老版（系统）", dyRecord.dyName)
                            ) {
                                defaultFlag = 1
                            }
                            if (TextUtils.equals("陈氏风水断语（2022年）", dyRecord.dyName) || TextUtils.equals("陈氏断语-新版（系统）", dyRecord.dyName)
                            ) {
                                newFlag = 1
                            }
                            if (TextUtils.equals("其他断语(系统默认)", dyRecord.dyName) || TextUtils.equals("传统三元断语（系统）", dyRecord.dyName)) {
                                customFlag = 1
                            }
                            if (TextUtils.equals("金锁玉关断语（系统）", dyRecord.dyName)) {
                                goldFlag = 1
                            }
                        }
                        if (newFlag == 0) {
                            DuanYuDataLoader.importNewSystemDuanYu(this.ctx)
                        }
                        // The old built-in set is not added back when the SYSTEM_DUANYU_IS_DELETE
                        // pref is true, and SYSTEM_DUANYU_ID is reset to 0 before it is imported.
                        if (defaultFlag == 0) {
                            val prefs2 = MyApplication.app.getSharedPreferences("DATA", Context.MODE_PRIVATE)
                            if (!prefs2.getBoolean("SYSTEM_DUANYU_IS_DELETE", false)) {
                                prefs2.edit { putLong("SYSTEM_DUANYU_ID", 0L) }
                                Log.i("GBGBGBGB", "initDefaultDuanYu")
                                DuanYuDataLoader.importSystemDuanYu(this.ctx)
                            }
                        }
                        if (customFlag == 0) {
                            val prefs2 = MyApplication.app.getSharedPreferences("DATA", Context.MODE_PRIVATE)
                            // As above, the traditional set is skipped when its own delete pref is
                            // true.
                            if (!prefs2.getBoolean("SYSTEM_DUANYU_SANYUAN_IS_DELETE", false)) {
                                DuanYuDataLoader.importTraditionalDuanYu(this.ctx)
                            }
                        }
                        // Only the gold set is built inside this try, so a parse or storage
                        // failure is logged and event 3 is still dispatched afterwards.
                        try {
                            if (goldFlag == 0) {
                                // The asset text must parse as a JSON object, and its "ss" and
                                // "bg" arrays fall back to empty ones when absent, so a missing
                                // array adds no items.
                                val s = DuanYuDataLoader.readAssetText(this.ctx, "gysjso")
                                Log.i("GBGBGB", DigestUtils.md5Hex(s))
                                val jsonObject = JSONObject(s)
                                var ssArray = jsonObject.optJSONArray("ss")
                                if (ssArray == null) ssArray = JSONArray()
                                var bgArray = jsonObject.optJSONArray("bg")
                                if (bgArray == null) bgArray = JSONArray()
                                val duanyuList = mutableListOf<DuanYuItemRecord>()
                                val duanyuRecord = DuanYuRecord()
                                duanyuRecord.dyCreateTime = System.currentTimeMillis()
                                duanyuRecord.dyName = "金锁玉关断语（系统）"
                                duanyuRecord.clearDyDesc()
                                duanyuRecord.type = 0
                                duanyuRecord.dyCreateTime = System.currentTimeMillis()
                                duanyuRecord.dyUpdateTime = 1L
                                // The header record is stored first so that its returned id can be
                                // attached to every item built below.
                                val dyId = DuanYuStore.putRecord(duanyuRecord)

                                // For an array of length 3, count is 2 and i takes 0, 1, 2; for an
                                // empty array count is -1, the range 0..-1 is empty and the loop
                                // does not run.
                                var count = ssArray.length() - 1
                                for (i in 0..count) {
                                    try {
                                        // A non-object element makes !! throw, and the inner catch
                                        // skips only that element.
                                        val jObject = ssArray.optJSONObject(i)!!
                                        duanyuList.addAll(DuanYuDataLoader.buildItemRecords(jObject, "砂水", dyId, 0))
                                    } catch (ex: Exception) {
                                        Log.w("e", ex.toString())
                                    }
                                }
                                count = bgArray.length() - 1
                                for (i in 0..count) {
                                    try {
                                        val jObject = bgArray.optJSONObject(i)!!
                                        duanyuList.addAll(DuanYuDataLoader.buildItemRecords(jObject, "八宫", dyId, 1))
                                    } catch (ex: Exception) {
                                        Log.w("e", ex.toString())
                                    }
                                }
                                // All items are stored in a single putItems call, which is made
                                // only when at least one item was built.
                                if (duanyuList.isNotEmpty()) {
                                    DuanYuStore.putItems(duanyuList)
                                }
                            }
                        } catch (e: Exception) {
                            Log.e("e", e.toString())
                        }
                        EventBus.dispatch(3)
                    }
                    "action_upload_duanyu" -> {
                        // A missing DEFAULT_DUANYU_ID pref gives 0.
                        val id = getDataPrefs().getDefaultDuanyuId()
                        // the record is read through a reader cursor of the box
                        val box = DuanYuStore.recordBox()
                        // The reader is returned to the box in the finally block even when get
                        // throws.
                        val cursor = box.reader()
                        // The read uses the record id from preferences.
                        val entity = try {
                            cursor.get(id)
                        } finally {
                            // The cursor is released even when the read throws.
                            box.releaseReader(cursor)
                        }
                        // Nothing is uploaded when no record exists for the id or its type is 0,
                        // the type the gold seeding above gives its record.
                        val record = entity as DuanYuRecord?
                        if (record == null || record.type == 0) return
                        Log.i("c", "当前断语" + getDataPrefs().getDefaultDuanyuId())
                        Net.getApiService().uploadDuanYuItems(DuanYuStore.itemsOf(getDataPrefs().getDefaultDuanyuId())).enqueue(ApiCallback(2))
                    }
                    "action_load_user_info" -> {
                        // AppConfig.loading is checked and set before the request is enqueued, so
                        // a second call made while it is true returns at once.
                        if (AppConfig.loading) return
                        AppConfig.loading = true
                        Net.getApiService().getUserInfo().enqueue(VipInfoCallback(this.ctx, 6, this.flag))
                    }
                    "action_fetch_config" -> {
                        var conn: HttpURLConnection? = null
                        try {
                            // The host comes from the TAG_CONFIG_HOST pref, and the current time
                            // is added as the t parameter so that each request URL differs and no
                            // HTTP cache answers it.
                            val url = URL(getDataPrefs().getString("TAG_CONFIG_HOST", "https://config.example") + "/xjlp.json?t=" + System.currentTimeMillis())
                            conn = url.openConnection() as HttpURLConnection
                            conn.connect()
                            // use closes the stream, and an empty body is not saved.
                            conn.inputStream.use { inputStream ->
                                val s = inputStream.reader().readText()
                                Log.i("c", s)
                                if (!TextUtils.isEmpty(s)) AppConfig.saveConfig(s)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            Net.getApiService().fetchConfig().enqueue(ApiCallback(0))
                            Log.i("c", "")
                        } finally {
                            // The connection is released on both the success path and the failure
                            // path.
                            conn?.disconnect()
                        }
                    }
                    "action_copy_images_to_pictures" -> {
                        // Becomes true only when a file was both copied to the gallery and deleted
                        // from the cache, so event 5 is dispatched at most once, after the loop.
                        var modified = false
                        LocationUtils.listCachedImages(this.ctx).forEach {
                            val displayName = it.name
                            // A null uri means the copy failed, and the cached file is then kept.
                            val outputUri = ImageUtil.copyFileToGallery(ctx, displayName, it)
                            if (outputUri != null) {
                                val uri = Uri.fromFile(it)
                                val b = ImageUtil.deleteImage(ctx, uri)
                                if (b) {
                                    it.absolutePath
                                    modified = true
                                }
                            }
                        }
                        if (modified) EventBus.dispatch(5)
                    }
                }
            }
            else -> {
                // Only the ChargeActivity constructor sets a mode other than 0, so ctx holds a
                // ChargeActivity here.
                ChargeActivity.showResultTip(this.ctx as ChargeActivity, this.action, this.flag)
            }
        }
    }
}
