package com.bumptech.glide

import analytics.Analytics
import java.io.File
import java.util.zip.ZipFile

/** The app's analytics events (onEvent) and the channel JSON carried in the APK's zip comment (apkComment). */
object AppEvents {
    @JvmStatic
    fun onEvent(eventId: String) = Analytics.onEvent(eventId, null)

    @JvmStatic
    fun onEvent(eventId: String, value: String?) = Analytics.onEvent(eventId, value)

    @JvmStatic
    fun apkComment(apk: File): String? = try {
        ZipFile(apk).use { it.comment }
    } catch (e: Exception) {
        null
    }
}
