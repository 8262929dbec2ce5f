/*
 * Handles a VIP-info reply and, while retry is true, keeps polling through AppConfig.scheduleRetry
 * with one fewer attempt. AppConfig.loading is cleared on every outcome. On success the data is
 * stored through SessionUtils, and the same lt-based icon and default-record resets as in
 * TaskInfoCallback are applied, then event 2 is dispatched. A retry is scheduled while retryCount
 * is above zero when vi is neither 1 nor 6, when no info was stored, on an unsuccessful HTTP code,
 * or on a network failure.
 */
package app.task

import android.content.Context
import android.util.Log
import app.event.EventBus
import com.bumptech.glide.DuanYuStore
import com.gb.jalrotor.MyApplication
import com.gb.jalrotor.net.VipInfoResponse
import com.gb.jalrotor.utils.DivinationTables
import com.gb.jalrotor.utils.SessionUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class VipInfoCallback(
    val context: Context,
    val retryCount: Int,
    val retry: Boolean
) : Callback<VipInfoResponse> {
    override fun onResponse(call: Call<VipInfoResponse>, response: Response<VipInfoResponse>) {
        // Cleared before processing, so the flag is false again even if a later step throws.
        AppConfig.loading = false
        if (response.isSuccessful) {
            val before = DivinationTables.vipInfo
            SessionUtils.saveVipInfo((response.body() as VipInfoResponse?)?.data)
            SessionUtils.vipInfo?.isFromNet = true

            SessionUtils.vipInfo?.let { vip ->
                if (vip.lt <= 0) {
                    val prefs = MyApplication.appHolder.getContext().getSharedPreferences("DATA", 0)
                    // Only the value -1 is reset to 0, and event 7 is sent; other values stay.
                    if (prefs.getInt("TAG_CURRENT_LP_ICON", 0) == -1) {
                        prefs.edit().putInt("TAG_CURRENT_LP_ICON", 0).apply()
                        EventBus.dispatch(7)
                    }

                    val records = DuanYuStore.allRecords()
                    var defaultDisplay: Long? = null
                    var ibControlled: Long? = null
                    for (record in records) {
                        // For each of the two ids, the last matching record in list order wins.
                        if (record.dyName == "陈氏风水断语(系统默认)" || record.dyName == "陈氏断语-老版（系统）") {
                            defaultDisplay = record.id
                        }
                        if (record.dyName == "陈氏风水断语（2022年）" || record.dyName == "陈氏断语-新版（系统）") {
                            ibControlled = record.id
                        }
                    }

                    // When the new system record is the default, switch to the old one, or else to the first record
                    if (defaultDisplay != null) {
                        val current = prefs.getLong("DEFAULT_DUANYU_ID", 0L)
                        if (ibControlled != null && ibControlled == current) {
                            // Example: old id 4, new id 9, stored default 9 gives a default of 4
                            // plus event 3; a stored default of 5 is kept.
                            prefs.edit().putLong("DEFAULT_DUANYU_ID", defaultDisplay).apply()
                            EventBus.dispatch(3)
                        }
                    } else {
                        val current = prefs.getLong("DEFAULT_DUANYU_ID", 0L)
                        if (ibControlled != null && ibControlled == current) {
                            // ibControlled is set only when the loop found a record, so the list
                            // is not empty and first() returns one.
                            prefs.edit().putLong("DEFAULT_DUANYU_ID", records.first().id).apply()
                            EventBus.dispatch(3)
                        }
                    }
                }

                // A vi of 1 or 6 ends the polling, and any other value retries; each retry is
                // given retryCount - 1, so 3 becomes 2, and a callback holding 0 schedules none.
                if (vip.vi != 1 && vip.vi != 6 && retry && retryCount > 0) {
                    AppConfig.scheduleRetry(context, retryCount - 1)
                }
            } ?: run {
                // Having no stored info is treated like an unwanted vi value and retries too.
                if (retry && retryCount > 0) {
                    AppConfig.scheduleRetry(context, retryCount - 1)
                }
            }
            EventBus.dispatch(2)
        } else if (retry && retryCount > 0) {
            // Non-2xx responses also retry, but they skip the store and event 2.
            AppConfig.scheduleRetry(context, retryCount - 1)
        }
        Log.i("c", "info loaded ${response.code()} => ${response.body()}")
    }

    override fun onFailure(call: Call<VipInfoResponse>, t: Throwable) {
        AppConfig.loading = false
        Log.e("c", "info load fail ${t.message}")
        // Network failures count down the same way as unsuccessful responses.
        if (retry && retryCount > 0) {
            AppConfig.scheduleRetry(context, retryCount - 1)
        }
    }
}
