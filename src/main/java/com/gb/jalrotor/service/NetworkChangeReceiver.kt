/*
 * Handles connectivity broadcasts. When the connection comes up, it reloads user info for a
 * logged-in user whose VIP info did not come from the network. When the connection drops, it fires
 * event 8.
 */
package com.gb.jalrotor.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import apk.ApkLibraryHelper
import app.event.EventBus
import com.gb.jalrotor.utils.DivinationTables
import com.gb.jalrotor.utils.SessionUtils
import network.NetworkUtils

class NetworkChangeReceiver: BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // A null context throws here.
        if (NetworkUtils.isNetworkConnected(context!!)){
            val vipInfo = DivinationTables.vipInfo
            Log.i("GBGBGBMainActivity", "receiver 网络连接了 "+SessionUtils.isLoggedIn()+" "+SessionUtils.getVipInfo())
            if(SessionUtils.isLoggedIn()) {
                // If the VIP info already came from the network, the reload is skipped.
                if(SessionUtils.getVipInfo()?.isFromNet == true){
                    return
                }
                TaskIntentService.defaultConfig
                ApkLibraryHelper.loadUserInfo(context, false)
            }
        }else {
            // Listeners get event 8 on every disconnect.
            EventBus.dispatch(8)
            Log.i("GBGBGBMainActivity", "receiver 网络断了")
        }

    }
}
