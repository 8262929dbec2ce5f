package androidx.core.content.res

import app.camera.CameraController
import app.camera.CameraDevice
import java.util.concurrent.Future

/**
 * Runnable selected by [type]; 11: the camera has arrived in the future [future]: the controller
 * [target] keeps it, picks the lens and builds its use cases.
 */
class CameraProviderRunnable(private val type: Int, private val target: Any, private val future: Any?) : Runnable {
    override fun run() {
        when (type) {
            11 -> with(target as CameraController) {
                cameraProvider = (future as Future<*>).get() as CameraDevice
                lensFacing = getCameraFacing()
                configureUseCases()
            }
        }
    }
}
