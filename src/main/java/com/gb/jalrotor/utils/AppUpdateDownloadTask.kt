/*
 * Runs an update download off the caller's thread. It sets up the shared FileDownloader if none
 * exists yet, then downloads the version's url to destPath against its md5. The install is handed
 * to ApkInstallCallback, which installs afterward only if installAfterDownload is true.
 */
package com.gb.jalrotor.utils

import android.content.ContextWrapper
import com.gb.jalrotor.net.AppVersionDataObj

class AppUpdateDownloadTask internal constructor(
    private val context: ContextWrapper,
    private val versionInfo: AppVersionDataObj,
    private val destPath: String,
    private val installAfterDownload: Boolean
) : Runnable {

    override fun run() {
        if (FileDownloader.getInstance() == null) {
            FileDownloader.setInstance(FileDownloader(context))
        }


        val fileDownloader = FileDownloader.getInstance()

        fileDownloader!!.download(
            versionInfo.url,
            destPath,
            versionInfo.md5,
            ApkInstallCallback(context, destPath, installAfterDownload), 3
        )

    }
}
