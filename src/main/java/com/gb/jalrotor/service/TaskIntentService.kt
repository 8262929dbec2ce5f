/*
 * Runs background jobs one at a time, each chosen by the action string in the intent's extras: it
 * restores missing system duanyu sets, uploads the items of the current duanyu, sends device info
 * for init, loads user info, moves cached images into the gallery and fetches the remote config.
 * On Android O and later it first puts itself in the foreground with a silent, minimum-importance
 * notification. The jobs share the app's prefs, DuanYuStore and Net, and report results through
 * EventBus codes or the callbacks of their requests. applyConfigJson, in the companion, is the one
 * path that writes fetched config into prefs.
 */
package com.gb.jalrotor.service

import android.app.IntentService
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.edit
import app.callback.ApiCallback
import app.event.EventBus
import app.task.ConfigOrderCallback
import app.task.TaskInfoCallback
import app.util.DialogPrefsUtil
import com.bumptech.glide.DuanYuStore
import com.gb.jalrotor.MyApplication
import com.gb.jalrotor.net.Net
import com.gb.jalrotor.utils.DuanYuDataLoader
import com.gb.jalrotor.utils.ImageUtil
import com.gb.jalrotor.utils.LocationUtils
import org.json.JSONObject
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

/**
 * 异步任务
 */
class TaskIntentService : IntentService("taskIntentService") {

    /**
     * Each fetch appends a timestamp query to this URL so that no cached copy of the config is
     * served. Its host is the pref TAG_CONFIG_HOST when set.
     */
    val configUrl get() = DialogPrefsUtil.dataPrefs.getString("TAG_CONFIG_HOST", "https://config.example") + "/config.json"

    /** The log tag of the service and of the callbacks of its requests. */
    object defaultConfig {
        const val tagName = TAG
        fun logTag() = TAG
    }

    companion object {
        const val PARAM_TASK_KEY_ACTION_TAG = "action_tag"
        const val ACTION_INIT_DEF_DUANYU = "action_init_def_duanyu"
        const val ACTION_UPLOAD_DUANYU = "action_upload_duanyu"
        const val ACTION_SYS_INIT = "action_sys_init"
        const val ACTION_LOAD_USER_INFO = "action_load_user_info"
        const val ACTION_COPY_IMAGES_TO_PICTURES = "action_copy_images_to_pictures"
        const val ACTION_FETCH_CONFIG = "action_fetch_config"
        const val ID_TASK_INTENT_SERVICE = "ID_TASK_INTENT_SERVICE"
        private const val TAG = "TaskIntentService"

        /**
         * Parses the whole string first, so malformed JSON throws before any pref is written and
         * nothing changes. The opt calls never throw, so a valid object with missing keys writes
         * the fallbacks instead.
         */
        fun applyConfigJson(rawJson: String) {
            try {
                val jsonObject = JSONObject(rawJson)
                // A flag is turned on only by the exact value 1: "3D": 1 shows the 3D interface,
                // while "3D": 2 or a missing key hides it.
                val twoD = jsonObject.optInt("2D", 0)
                val threeD = jsonObject.optInt("3D", 0)

                val shopName = jsonObject.optString("shopName", "购买实体罗盘")
                val fmUrl = jsonObject.optString("shopFmUrl", null)
                val shopUrl = jsonObject.optString("shopUrl", null)
                val domain = jsonObject.optString("domain", "https://domain.example")

                // Each edit block is its own commit, so these six writes are not applied as one
                // unit.
                DialogPrefsUtil.dataPrefs.edit { putBoolean("TAG_IS_SHOW_3D_INTERFACE", threeD == 1) }
                DialogPrefsUtil.dataPrefs.edit { putBoolean("TAG_IS_SHOW_2D_INTERFACE", twoD == 1) }
                DialogPrefsUtil.dataPrefs.edit { putString("TAG_DOMAIN", domain) }
                DialogPrefsUtil.dataPrefs.edit { putString("TAG_SHOP_NAME", shopName) }
                DialogPrefsUtil.dataPrefs.edit { putString("TAG_SHOP_FM_URL", fmUrl) }
                DialogPrefsUtil.dataPrefs.edit { putString("TAG_SHOP_URL", shopUrl) }
                // Calls made from here on go to the new domain.
                Net.updateDomain()

                // Runs only after all prefs and the domain are updated, so listeners of code 9 see
                // the new values.
                EventBus.dispatch(9)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Set in onCreate, which the platform runs before any onHandleIntent, so it is ready for every
     * job.
     */
    lateinit var context: TaskIntentService

    /**
     * Lives on this instance only, so the user-info request goes out at most once per service
     * instance.
     */
    var userInfoRequested = false

    override fun onCreate() {
        super.onCreate()
        context = this
        // The channel must exist before the notification that names it is built and passed to
        // startForeground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val channel =
                NotificationChannel(ID_TASK_INTENT_SERVICE, "RKX", NotificationManager.IMPORTANCE_MIN)
            channel.enableLights(false)// 不开启指示灯
            channel.enableVibration(false)// 通知时不震动
            manager.createNotificationChannel(channel)
            val notification: Notification = NotificationCompat.Builder(context, ID_TASK_INTENT_SERVICE).build()
            startForeground(1, notification)
        }
    }

    override fun onHandleIntent(intent: Intent?) {
        // An intent with no extras, no tag or an unknown tag matches no branch and does nothing.
        val action = intent?.extras?.get(PARAM_TASK_KEY_ACTION_TAG)
        if (action == ACTION_INIT_DEF_DUANYU) {
            Log.i("GBGBGBGB", "onHandleIntent ACTION_INIT_DEF_DUANYU")
            Log.i("GBGBGBGB", "initDefDuanYu")
            MyApplication.appContext.getSharedPreferences("DATA", Context.MODE_PRIVATE)
                .getBoolean("SYSTEM_DUANYU_RESET", false)
            val records = DuanYuStore.allRecords()
            // When the store holds exactly three records, nothing is checked or imported and no
            // event is dispatched.
            if (records.size != 3) {
                var hasNew = false
                var hasDefault = false
                var hasSanYuan = false
                // Each system set counts as present under either of its two names.
                for (record in records) {
                    if (TextUtils.equals("陈氏风水断语(系统默认)", record.dyName)
                        || TextUtils.equals("陈氏断语-老版（系统）", record.dyName)
                    ) {
                        hasDefault = true
                    }
                    if (TextUtils.equals("陈氏风水断语（2022年）", record.dyName)
                        || TextUtils.equals("陈氏断语-新版（系统）", record.dyName)
                    ) {
                        hasNew = true
                    }
                    if (TextUtils.equals("其他断语(系统默认)", record.dyName)
                        || TextUtils.equals("传统三元断语（系统）", record.dyName)
                    ) {
                        hasSanYuan = true
                    }
                }
                if (!hasNew) {
                    DuanYuDataLoader.importNewSystemDuanYu(context)
                }
                // A missing default set is restored only if the user has not deleted it, and its
                // saved ID is reset to 0 before the import.
                if (!hasDefault) {
                    val app = MyApplication.appContext
                    if (!app.getSharedPreferences("DATA", Context.MODE_PRIVATE)
                            .getBoolean("SYSTEM_DUANYU_IS_DELETE", false)
                    ) {
                        app.getSharedPreferences("DATA", Context.MODE_PRIVATE)
                            .edit { putLong("SYSTEM_DUANYU_ID", 0L) }
                        Log.i("GBGBGBGB", "initDefaultDuanYu")
                        DuanYuDataLoader.importSystemDuanYu(context)
                    }
                }
                if (!hasSanYuan && !MyApplication.appContext.getSharedPreferences("DATA", Context.MODE_PRIVATE)
                        .getBoolean("SYSTEM_DUANYU_SANYUAN_IS_DELETE", false)
                ) {
                    DuanYuDataLoader.importTraditionalDuanYu(context)
                }
                EventBus.dispatch(3)
            }
        } else if (action == ACTION_UPLOAD_DUANYU) {
            /**
             * 检测当前断语数据
             */
            val duanyu = DuanYuStore.recordBox().get(DialogPrefsUtil.getDefaultDuanyuId(DialogPrefsUtil.dataPrefs))
            // Nothing is uploaded when the default ID matches no record or the record's type is 0.
            if (duanyu != null && duanyu.type != 0) {
                Log.i(TAG, "当前断语" + DialogPrefsUtil.getDefaultDuanyuId(DialogPrefsUtil.dataPrefs))

                val request = DuanYuStore.itemsOf(DialogPrefsUtil.getDefaultDuanyuId(DialogPrefsUtil.dataPrefs))
                val task = Net.apiService.uploadDuanYuItems(request)
                task.enqueue(ApiCallback(4))
            }
        } else if (action == ACTION_SYS_INIT) {
            val deviceInfo = DuanYuDataLoader.getDeviceInfo(context)
            val task = Net.apiService.init(deviceInfo)
            task.enqueue(ApiCallback(3))
        } else if (action == ACTION_LOAD_USER_INFO) {
            // 确保只请求一次
            if (!userInfoRequested) {
                userInfoRequested = true
                val task = Net.apiService.getUserInfo()
                task.enqueue(TaskInfoCallback(this))
            }
        } else if (action == ACTION_COPY_IMAGES_TO_PICTURES) {
            // An image counts as a change only if it was copied and its cached copy was then
            // deleted; a failed copy leaves the cached file in place.
            var hasChanges = false
            LocationUtils.listCachedImages(context).forEach { file ->
                val resFile = ImageUtil.copyFileToGallery(context, file.name, file)
                if(resFile != null) {
                    if(ImageUtil.deleteImage(context, Uri.fromFile(file))){
                        hasChanges = true
                    }
                }
            }
            if(hasChanges) {
                EventBus.dispatch(5)
            }
        } else if (action == ACTION_FETCH_CONFIG) {
            // 请求配置
            var conn: HttpURLConnection? = null
            try {
                // The millisecond timestamp differs on each call, so every request has a new URL.
                val url = URL("$configUrl?t=${System.currentTimeMillis()}")
                conn = url.openConnection() as HttpURLConnection
                conn.connect()
                // use closes the stream on both success and failure.
                conn.inputStream.use { input ->
                    val rawJson =
                        InputStreamReader(input, Charsets.UTF_8).buffered().readText()
                    Log.i(TAG, rawJson);
                    // An empty body changes nothing and does not trigger the API fallback.
                    if (!TextUtils.isEmpty(rawJson)) {
                        applyConfigJson(rawJson)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                val task = Net.apiService.fetchConfig()
                task.enqueue(ConfigOrderCallback(0, this))
                Log.i(TAG, "");
            } finally {
                // Runs on both paths, and the null check covers a failure before the connection
                // was opened.
                conn?.disconnect()
            }
        }
    }
}
