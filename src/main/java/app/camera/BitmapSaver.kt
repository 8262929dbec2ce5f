/*
 * Saves a Bitmap into the app's external cache directory as a Runnable, then logs the thread it
 * ran on.
 */
package app.camera

import android.graphics.Bitmap
import android.util.Log
import com.gb.jalrotor.utils.camera.CameraActivity
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Writes the bitmap to one fixed name in the external cache directory, so each run overwrites the
 * previous image. Runs on CameraActivity's saveWorker.
 */
class BitmapSaver(val activity: CameraActivity, val bitmap: Bitmap) : Runnable {
    override fun run() {
        // externalCacheDir is null when shared storage is unavailable; the !! then throws out of
        // run, so the log line is not written.
        val filePath = activity.externalCacheDir!!.absolutePath
        val folder = File(filePath)
        // Writing happens only if the directory exists or mkdirs creates it; otherwise run goes
        // straight to the log.
        if (folder.exists() || folder.mkdirs()) {
            val fileName = "aaaa.png"
            val sourceFile = File(filePath, fileName)
            if (!sourceFile.exists()) {
                // createNewFile sits outside the try, so an IOException here escapes run instead
                // of being printed.
                sourceFile.createNewFile()
            }
            try {
                val stream = FileOutputStream(sourceFile)
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                stream.flush()
                stream.close()
                sourceFile.setLastModified(System.currentTimeMillis())
                val picPath = sourceFile.absolutePath
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        Log.e(activity.tag, "THREAD=" + Thread.currentThread())
    }
}
