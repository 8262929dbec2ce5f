/*
 * Holds app-wide task helpers: it starts an ActionRunnable on a new thread, schedules a delayed
 * VipInfoRetryRunnable on the main looper, and saves a JSON configuration into
 * DialogPrefsUtil.dataPrefs. The loading flag is shared state that VipInfoCallback clears when its
 * request ends. saveConfig writes all six preferences before it calls Net.updateDomain and
 * dispatches event 9.
 */
package app.task

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.core.content.res.VipInfoRetryRunnable
import app.event.EventBus
import app.util.DialogPrefsUtil
import com.gb.jalrotor.net.Net
import org.json.JSONObject

object AppConfig {
    /**
     * VipInfoCallback sets this to false on success and on failure; nothing in this object sets
     * it.
     */
    var loading = false

    fun runInBackground(context: Context, action: String) {
        // Each call starts a new thread, so nothing limits how many run at once.
        Thread(ActionRunnable(context, action, false)).start()
    }

    // Runs the retry task on the main thread after 10 seconds
    fun scheduleRetry(context: Context, retryCount: Int) {
        Handler(Looper.getMainLooper()).postDelayed(
            VipInfoRetryRunnable(context, retryCount, 1), 10000L
        )
    }

    fun saveConfig(configJson: String) {
        // Malformed JSON makes JSONObject throw before any key is written, so the stored settings
        // stay as they were.
        try {
            val root = JSONObject(configJson)
            // A flag counts as on only when it is exactly 1; a missing key or any other number,
            // such as 2, stores false.
            val is2D = root.optInt("2D", 0)
            val is3D = root.optInt("3D", 0)
            val shopName = root.optString("shopName", "购买实体罗盘")
            val shopFmUrl = root.optString("shopFmUrl", null)
            val shopUrl = root.optString("shopUrl", null)
            val domain = root.optString("domain", "https://compass.example")

            // Each key uses its own editor and apply(); the values reach the in-memory prefs at
            // once, before the disk write finishes.
            DialogPrefsUtil.dataPrefs.edit().putBoolean("TAG_IS_SHOW_3D_INTERFACE", is3D == 1).apply()
            DialogPrefsUtil.dataPrefs.edit().putBoolean("TAG_IS_SHOW_2D_INTERFACE", is2D == 1).apply()
            DialogPrefsUtil.dataPrefs.edit().putString("TAG_DOMAIN", domain).apply()
            DialogPrefsUtil.dataPrefs.edit().putString("TAG_SHOP_NAME", shopName).apply()
            // When a shop URL falls back to null, putString with null removes the stored key
            // rather than keeping the old value.
            DialogPrefsUtil.dataPrefs.edit().putString("TAG_SHOP_FM_URL", shopFmUrl).apply()
            DialogPrefsUtil.dataPrefs.edit().putString("TAG_SHOP_URL", shopUrl).apply()
            // Calls made from here on go to the new domain.
            Net.updateDomain()

            EventBus.dispatch(9)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
