/*
 * Opens the system notification settings screen for this app, passing its package and uid under
 * both the platform extra keys and the app_package/app_uid keys; if that launch throws, it falls
 * back to the app details settings screen.
 */
package com.gb.jalrotor.utils

import android.app.Activity
import android.content.Intent

fun gotoOpenNotification(activity: Activity) {
    val intent = Intent()
    try {
        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS")
        intent.putExtra("android.provider.extra.APP_PACKAGE", activity.packageName)
        intent.putExtra("android.provider.extra.CHANNEL_ID", activity.applicationInfo.uid)
        intent.putExtra("app_package", activity.packageName)
        intent.putExtra("app_uid", activity.applicationInfo.uid)
        activity.startActivity(intent)
    } catch (e: Exception) {
        e.printStackTrace()
        // The same intent is reused, so extras from the first attempt stay attached.
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS")
        intent.putExtra("package", activity.packageName)
        activity.startActivity(intent)
    }
}
