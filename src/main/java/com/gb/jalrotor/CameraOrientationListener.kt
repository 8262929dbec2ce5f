package com.gb.jalrotor

import android.content.Context
import android.view.OrientationEventListener
import android.view.Surface
import app.camera.CameraController

/**
 * Follows how the phone is held and keeps the controller's target rotation for the next shot.
 */
class CameraOrientationListener(
    private val controller: CameraController,
    context: Context
) : OrientationEventListener(context) {
    override fun onOrientationChanged(orientation: Int) {
        if (orientation == ORIENTATION_UNKNOWN) return
        controller.targetRotation = when (orientation) {
            in 45 until 135 -> Surface.ROTATION_270
            in 135 until 225 -> Surface.ROTATION_180
            in 225 until 315 -> Surface.ROTATION_90
            else -> Surface.ROTATION_0
        }
    }
}
