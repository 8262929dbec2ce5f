package com.bumptech.glide

import analytics.Analytics
import java.io.File
import java.util.zip.ZipFile

/** The app's analytics events (f, g) and the channel JSON carried in the APK's zip comment (j). */
object c {
    @JvmStatic
    fun f(eventId: String) = Analytics.onEvent(eventId, null)

    @JvmStatic
    fun g(eventId: String, value: String?) = Analytics.onEvent(eventId, value)

    @JvmStatic
    fun j(apk: File): String? = try {
        ZipFile(apk).use { it.comment }
    } catch (e: Exception) {
        null
    }
}
