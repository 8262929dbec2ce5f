/*
 * Installs a downloaded APK once progress reaches 200, if a context is present and installing was
 * requested. It opens the system installer through a FileProvider content Uri. The success event
 * is reported whenever progress is 200, even if no install starts, and is tagged app or push.
 */
package com.gb.jalrotor.utils

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import java.io.File

class ApkInstallCallback(
        private val context: Context?,
        private val destPath: String,
        private val installOnSuccess: Boolean
) : DownloadProgressListener {

    /**
     * 用于接收进度
     *
     * @param progress 进度返回
     */
    override fun onProgress(progress: Int) {
        // Only a progress of exactly 200 does anything; every other value is ignored.
        if (progress == 200) {
            if (context != null && installOnSuccess) {
                // 安装
                val intent = Intent(Intent.ACTION_VIEW)
                // The context may not be an Activity, so the intent must start in a new task.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                // Without this read grant the installer could not open the content Uri.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                val apkFile = File(destPath)
                // The authority is the package name plus .fileprovider, so it must match a
                // declared provider, or getUriForFile throws IllegalArgumentException.
                val uri = FileProvider.getUriForFile(
                    context,
                    context.applicationContext.packageName + ".fileprovider",
                    apkFile
                )
                intent.setDataAndType(uri, "application/vnd.android.package-archive")
                context.startActivity(intent)

            }
            com.bumptech.glide.AppEvents.onEvent("ID_Down_app_succ", if (installOnSuccess) "app" else "push")
        }
    }
}
