// Stand-in for the camera device (CameraX needs real camera hardware, which Robolectric has not):
// one back camera that binds the use cases it is given and, for a bound ImageCapture, writes a
// real JPEG frame to the requested file. A run points app.camera.CameraDevice.open at
// CameraStandIn::open.
package camera

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.UseCase
import androidx.camera.core.impl.utils.futures.Futures
import androidx.lifecycle.LifecycleOwner
import app.camera.CameraDevice
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.Executor

class CameraStandIn : CameraDevice {
    private val bound = mutableSetOf<UseCase>()

    override fun hasCamera(selector: CameraSelector) = selector.lensFacing == CameraSelector.LENS_FACING_BACK

    override fun unbindAll() = bound.clear()

    /** Null stands for the Camera handle, which the app keeps but never uses. */
    override fun bindToLifecycle(owner: LifecycleOwner, selector: CameraSelector, vararg useCases: UseCase): Camera? {
        require(hasCamera(selector)) { "No camera matches $selector" }
        bound += useCases
        return null
    }

    /** A 640x480 frame (sky over ground) as a JPEG, written and reported on the executor. */
    override fun takePicture(
        capture: ImageCapture, options: ImageCapture.OutputFileOptions, executor: Executor,
        callback: ImageCapture.OnImageSavedCallback
    ) = executor.execute {
        if (capture !in bound) {
            callback.onError(ImageCaptureException(ImageCapture.ERROR_INVALID_CAMERA, "Not bound to a camera", null))
            return@execute
        }
        val frame = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888)
        Canvas(frame).apply {
            drawColor(Color.rgb(120, 170, 230))
            drawRect(0f, 240f, 640f, 480f, Paint().apply { color = Color.rgb(90, 130, 60) })
        }
        val file = options.file!!
        file.outputStream().use { frame.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        callback.onImageSaved(ImageCapture.OutputFileResults(Uri.fromFile(file)))
    }

    companion object {
        @JvmStatic
        fun open(context: Context): ListenableFuture<CameraDevice> = Futures.immediateFuture(CameraStandIn())
    }
}
