package com.gb.jalrotor.utils.camera

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.gb.jalrotor.DispatchClickListener
import com.gb.jalrotor.R
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Screen whose button saves a picture of its window (DispatchClickListener 5 → BitmapSaver on
 * saveWorker).
 */
class CameraActivity : AppCompatActivity() {
    val tag: String = CameraActivity::class.java.simpleName
    val saveWorker: ExecutorService = Executors.newSingleThreadExecutor()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera)
        findViewById<View>(R.id.camera_capture_button).setOnClickListener(DispatchClickListener(5, this))
    }
}
