/*
 * Defines the camera operations CameraController drives and supplies CameraX's
 * ProcessCameraProvider as their default implementation. The open function turns a Context into a
 * future CameraDevice by wrapping the provider future's result in CameraXDevice on CameraX's
 * direct executor, so the wrapping runs without a thread hop. CameraXDevice forwards each call
 * unchanged to the provider, or to the ImageCapture passed in.
 */
package app.camera

import android.content.Context
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.UseCase
import androidx.camera.core.impl.utils.executor.CameraXExecutors
import androidx.camera.core.impl.utils.futures.Futures
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.Executor

/**
 * The camera CameraController binds and shoots with. [open] gives CameraX's provider; a run
 * without a camera (Robolectric) points it at the stand-in in stubs/.
 */
interface CameraDevice {
    fun hasCamera(selector: CameraSelector): Boolean
    fun unbindAll()
    fun bindToLifecycle(owner: LifecycleOwner, selector: CameraSelector, vararg useCases: UseCase): Camera?
    fun takePicture(
        capture: ImageCapture, options: ImageCapture.OutputFileOptions, executor: Executor,
        callback: ImageCapture.OnImageSavedCallback
    )

    companion object {
        // Being a var, open can be reassigned before a camera is requested, and each later call
        // uses the replacement.
        @JvmStatic
        var open: (Context) -> ListenableFuture<out CameraDevice> = { context ->
            Futures.transform(ProcessCameraProvider.getInstance(context), { CameraXDevice(it) }, CameraXExecutors.directExecutor())
        }
    }
}

/** CameraX's ProcessCameraProvider as the CameraDevice; the capture itself is CameraX's. */
class CameraXDevice(private val provider: ProcessCameraProvider) : CameraDevice {
    override fun hasCamera(selector: CameraSelector) = provider.hasCamera(selector)
    override fun unbindAll() = provider.unbindAll()
    /**
     * Returns CameraX's non-null Camera, narrowing the interface's nullable return.
     */
    override fun bindToLifecycle(owner: LifecycleOwner, selector: CameraSelector, vararg useCases: UseCase): Camera =
        provider.bindToLifecycle(owner, selector, *useCases)

    /**
     * The provider takes no part here: the given ImageCapture shoots and delivers the callback on
     * the executor passed.
     */
    override fun takePicture(
        capture: ImageCapture, options: ImageCapture.OutputFileOptions, executor: Executor,
        callback: ImageCapture.OnImageSavedCallback
    ) = capture.takePicture(options, executor, callback)
}
