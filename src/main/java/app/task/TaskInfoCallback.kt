/*
 * Handles the reply to a user-info request from TaskIntentService and clears its userInfoRequested
 * flag whether the call succeeds or fails. A successful body is stored through
 * SessionUtils.saveVipInfo and marked as coming from the network. When the stored info has lt at
 * or below zero, a saved icon value of -1 is reset to 0. If the saved default record is the one
 * matched by the second name pair, it then moves to the record matched by the first pair, or else
 * to the first record. Event 2 follows for any successful response.
 */
package app.task

import android.util.Log
import app.event.EventBus
import com.bumptech.glide.DuanYuStore
import com.gb.jalrotor.MyApplication
import com.gb.jalrotor.net.VipInfoResponse
import com.gb.jalrotor.service.TaskIntentService
import com.gb.jalrotor.utils.DivinationTables
import com.gb.jalrotor.utils.SessionUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TaskInfoCallback(
    val service: TaskIntentService
) : Callback<VipInfoResponse> {
    override fun onResponse(call: Call<VipInfoResponse>, response: Response<VipInfoResponse>) {
        // Cleared before any other work, so it is false again even if a later step throws.
        service.userInfoRequested = false
        if (response.isSuccessful) {
            val oldInfo = DivinationTables.vipInfo
            SessionUtils.saveVipInfo((response.body() as VipInfoResponse?)?.data)
            // If SessionUtils.vipInfo is null after saving, this line and the whole reset block
            // below are skipped.
            SessionUtils.vipInfo?.isFromNet = true

            SessionUtils.vipInfo?.let { vip ->
                if (vip.lt <= 0) {
                    val prefs = MyApplication.appHolder.getContext().getSharedPreferences("DATA", 0)
                    // Only the value -1 is rewritten to 0 and announced with event 7; any other
                    // stored value is left alone.
                    if (prefs.getInt("TAG_CURRENT_LP_ICON", 0) == -1) {
                        prefs.edit().putInt("TAG_CURRENT_LP_ICON", 0).apply()
                        EventBus.dispatch(7)
                    }

                    val records = DuanYuStore.allRecords()
                    var defaultDisplay: Long? = null
                    var ibControlled: Long? = null
                    // When several records match a name pair, the last one in list order wins.
                    for (record in records) {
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
                            // Example: old record id 4, new record id 9, stored default 9 gives a
                            // default of 4 and fires event 3; a stored default of 5 changes
                            // nothing.
                            prefs.edit().putLong("DEFAULT_DUANYU_ID", defaultDisplay).apply()
                            EventBus.dispatch(3)
                        }
                    } else {
                        val current = prefs.getLong("DEFAULT_DUANYU_ID", 0L)
                        if (ibControlled != null && ibControlled == current) {
                            // first() always finds a record here: ibControlled is set only when
                            // the loop saw a matching record, so the list is not empty.
                            prefs.edit().putLong("DEFAULT_DUANYU_ID", records.first().id).apply()
                            EventBus.dispatch(3)
                        }
                    }
                }
            }
            EventBus.dispatch(2)
        }
        // Logs every outcome, including unsuccessful HTTP codes, whose body is null.
        Log.i(TaskIntentService.defaultConfig.tagName, "info loaded ${response.code()} => ${response.body()}")
    }

    override fun onFailure(call: Call<VipInfoResponse>, t: Throwable) {
        service.userInfoRequested = false
        Log.e(TaskIntentService.defaultConfig.tagName, "info load fail ${t.message}")
    }
}
