package androidx.core.content.res

import app.camera.CameraController
import app.camera.CameraDevice
import java.util.concurrent.Future

/**
 * Runnable selected by [n]; 11: the camera has arrived in the future [b]: the controller [a] keeps
 * it, picks the lens and builds its use cases.
 */
class a_2(private val n: Int, private val a: Any, private val b: Any?) : Runnable {
    override fun run() {
        when (n) {
            11 -> with(a as CameraController) {
                cameraProvider = (b as Future<*>).get() as CameraDevice
                lensFacing = getCameraFacing()
                configureUseCases()
            }
        }
    }
}
