/*
 * Runs once a photo file exists and saves it with MapShotSaver on a new thread.
 */
package com.gb.jalrotor

import android.util.Log
import java.io.File

class SaveImgCaptured(private val activity:MainActivity) : (File) -> Unit {
    override fun invoke(file: File) {
        Log.e("GBGBGBMainActivity", "已经拍照了")
        // Rotation and tilt are read here, on the calling thread, so the saver gets the values
        // from capture time.
        val rotation = activity.rotation
        val tiltAngle = activity.levelTilt
        Thread(MapShotSaver(file, activity, rotation, tiltAngle)).start()
    }

}
