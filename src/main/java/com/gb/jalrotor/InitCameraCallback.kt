/*
 * Completion callback for camera setup; it records readiness on the activity before checking
 * whether a start is pending.
 */
package com.gb.jalrotor

/**
 * 相机初始化完成
 */
internal class InitCameraCallback(
    private val activity: MainActivity
) : Function0<Unit> {
    override fun invoke() {
        activity.cameraReady = true
        // 若之前已请求启动，则初始化完成后立即启动
        if (activity.cameraStartRequested) {
            activity.cameraController.start()
        }
    }
}
