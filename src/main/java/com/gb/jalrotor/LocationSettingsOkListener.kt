/*
 * Opens the system location settings when the alert is confirmed, and falls back to the general
 * settings screen if that fails. Either success sets locationSettingsOpened; if both fail, it only
 * shows a toast.
 */
package com.gb.jalrotor

import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import org.jetbrains.anko.toast

/**
 * OK按钮点击
 */
internal class LocationSettingsOkListener(
    private val activity: MainActivity
) : Function1<DialogInterface, Unit> {
    override fun invoke(p1: DialogInterface) {
        // 跳转GPS设置界面
        val intent = Intent().apply {
            action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
        }
        // startActivity throws, for example ActivityNotFoundException, when no activity handles
        // the action, and that throw triggers the fallback below.
        try {
            activity.startActivity(intent)
            // 打开了定位设置
            activity.locationSettingsOpened = true
        } catch (e: Exception) {
            // 退回到系统设置页
            intent.action = Settings.ACTION_SETTINGS
            try {
                activity.startActivity(intent)
                activity.locationSettingsOpened = true
            } catch (e2: Exception) {
                // locationSettingsOpened is not touched on this path, so it keeps whatever value
                // it had before.
                activity.toast("无法打开设置页")
            }
        }
    }
}
