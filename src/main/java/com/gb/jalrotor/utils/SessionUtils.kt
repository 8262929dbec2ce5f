/*
 * Keeps the user session in the "DATA" shared preferences: a uid string that marks login, and VIP
 * info saved as JSON, with an in-memory copy in DivinationTables.vipInfo. saveVipInfo updates both
 * and stamps the save time, and getVipInfo falls back to the stored JSON whenever the memory copy
 * is null. clearLogin blanks only the uid.
 */
package com.gb.jalrotor.utils

import android.content.Context
import android.content.res.Resources
import android.text.TextUtils
import app.event.EventBus
import app.util.DialogPrefsUtil
import com.gb.jalrotor.MyApplication
import com.gb.jalrotor.net.VipInfo
import com.google.gson.Gson

object SessionUtils {

    /**
     * 获取屏幕宽度
     */
    fun screenWidth(res: Resources): Int {
        return res.displayMetrics.widthPixels
    }

    /**
     * With no in-memory copy, this parses the stored JSON and cuts lt by the seconds passed since
     * localT. The result is not cached, so each call works it out again from the stored values:
     * saved with lt 3600 and read 600 s later, it gives 3000. A cached copy is returned without
     * this adjustment.
     */
    fun getVipInfo(): VipInfo? {
        if (DivinationTables.vipInfo == null) {
            val prefs = MyApplication.getApp().getSharedPreferences("DATA", Context.MODE_PRIVATE)
            if (!TextUtils.isEmpty(prefs.getString("TAG_USER_VIP_INFO", ""))) {
                val gson = Gson()
                val info = gson.fromJson(
                    prefs.getString("TAG_USER_VIP_INFO", ""),
                    VipInfo::class.java
                )
                if (info != null) {
                    info.lt -= System.currentTimeMillis() / 1000 - info.localT
                    return info
                }
            }
        }
        return DivinationTables.vipInfo
    }

    /**
     * JvmName stops this getter from clashing with getVipInfo() on the JVM.
     */
    val vipInfo: VipInfo?
        @JvmName("vipInfoProperty") get() = getVipInfo()

    fun isLoggedIn(): Boolean {
        // The test channel counts as logged in whatever the uid holds.
        return isTestChannel() || !TextUtils.isEmpty(
            MyApplication.getApp().getSharedPreferences("DATA", Context.MODE_PRIVATE).getString(
                "TAG_UID",
                ""
            )
        )
    }

    fun isTestChannel(): Boolean {
        // The !! throws if the channel comes back null.
        val channel = com.bumptech.glide.AppUtils.getChannel(MyApplication.getApp().applicationContext)!!
        return channel == "test"
    }

    fun clearLogin() {
        val prefs = MyApplication.getApp().getSharedPreferences("DATA", Context.MODE_PRIVATE).edit()
        prefs.putString("TAG_UID", "")
        prefs.apply()
    }

    /** The full log-off, as on a 401: token, uid and VIP info cleared, then events 0 and 2. */
    fun logoffUser() {
        DialogPrefsUtil.setJwtToken(DialogPrefsUtil.getDataPrefs(), "")
        DialogPrefsUtil.setUid(DialogPrefsUtil.getDataPrefs(), "")
        saveVipInfo(null)
        EventBus.dispatch(0)
        EventBus.dispatch(2)
    }

    /**
     * Sets localT on the passed object, in seconds, as the reference point getVipInfo subtracts
     * from. Null writes an empty string, which getVipInfo reads as no info. In both cases the
     * memory copy is replaced last.
     */
    fun saveVipInfo(info: VipInfo?) {
        if (info == null) {
            val prefs = MyApplication.getApp().getSharedPreferences("DATA", Context.MODE_PRIVATE).edit()
            prefs.putString("TAG_USER_VIP_INFO", "")
            prefs.apply()
        } else {
            info.localT = System.currentTimeMillis() / 1000
            val vipInfo = Gson().toJson(info, VipInfo::class.java)
            val prefs = MyApplication.getApp().getSharedPreferences("DATA", Context.MODE_PRIVATE).edit()
            prefs.putString("TAG_USER_VIP_INFO", vipInfo)
            prefs.apply()
        }
        DivinationTables.vipInfo = info
    }

}
