/*
 * Routes push messages by msgType: 1 starts an app download, 2 stores activity info for a dialog
 * and 3 records a notification-permission flag. Other types are only logged.
 */
package com.gb.jalrotor.push

import android.content.Context
import android.util.Log
import app.util.DialogPrefsUtil
import com.gb.jalrotor.MyApplication
import com.gb.jalrotor.net.ActInfo
import com.gb.jalrotor.net.AppVersionDataObj
import com.gb.jalrotor.utils.AppUpdateDownloadTask
import com.google.gson.Gson

object PushMessageDoer : MessageDoer {
    private const val TAG = "PushMessageDoer"
    /*
     * 记录是否需要检查并开启通知权限
     */

    private fun needCheckNotificationPermission(message: PushMessage) {
        // The flag is true only when the message has no detail.
        val needCheckAndOpenNotification = message.detail == null
        MyApplication.instance().apply {
            getSharedPreferences("DATA", Context.MODE_PRIVATE).apply {
                edit().apply {
                    // The final apply() belongs to the Editor, so this value is written to the
                    // DATA prefs asynchronously.
                    putBoolean("TAG_NEED_CHECK_AND_OPEN_NOTIFICATION", needCheckAndOpenNotification)
                }.apply()
            }
        }
    }

    /*
     * 显示活动
     */

    private fun showAct(message: PushMessage) {
        try {
            val actInfo = Gson().fromJson(message.detail, ActInfo::class.java)
            // Info is stored only when both url and imgUrl are parsed; then the raw detail JSON is
            // saved and its show timestamp is reset.
            if (actInfo != null && actInfo.url != null && actInfo.imgUrl != null) {
                DialogPrefsUtil.setActInfoFromPush(DialogPrefsUtil.getDataPrefs(),message.detail)
                DialogPrefsUtil.resetActInfoFromPushShowTs(DialogPrefsUtil.getDataPrefs())
            }
        } catch (e: Throwable) {
            // 解析失败时忽略
        }
    }

    /*
     * 应用升级
     */
    private fun toUpdateApp(message: PushMessage) {
        try {
            val appVersionDataObj = Gson().fromJson(message.detail, AppVersionDataObj::class.java)
            // A missing v becomes 0, so only versions above 2300 start a download.
            val newVersionCode = appVersionDataObj.v ?: 0
            if (newVersionCode > 2300 ) {
                MyApplication.instance().apply {
                    // For v=2400 the APK path is <cacheDir>/V2400.apk.
                    val savePath = cacheDir?.absolutePath + "/V" + appVersionDataObj.v + ".apk"
                    // The download runs on its own thread, apart from the push callback.
                    Thread(AppUpdateDownloadTask(this@apply, appVersionDataObj, savePath, false)).start()
                }
            }
        } catch (e: Throwable) {
            // 解析失败时忽略
        }
    }

    override fun doIt(message: PushMessage) {
        Log.i(TAG, message.toString())
        when(message.msgType) {
            1 ->  //需要去更新
                toUpdateApp(message)
            2 -> {  //显示定制活动
                showAct(message)
            }
            3 ->  //进入通知权限检查
                needCheckNotificationPermission(message)

        }
    }

}
