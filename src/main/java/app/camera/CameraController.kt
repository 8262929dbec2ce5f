/*
 * Drives a camera for one activity. Construction enables an orientation listener, asks
 * CameraDevice.open for a provider and hands the result to a CameraProviderRunnable on the main
 * thread. It also moves the preview view to the bottom of its parent. configureUseCases builds the
 * selector, preview, capture and analysis use cases to match the screen, then calls onInit.
 * bindCamera ties preview and capture to the activity lifecycle, and takePicture saves a JPEG
 * through the capture use case. Both dereference the use cases with !!, so configureUseCases must
 * first run with a provider present.
 */
package app.camera

import android.os.Environment
import android.util.DisplayMetrics
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.Camera
import androidx.camera.core.CameraInfoUnavailableException
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.core.content.res.CameraProviderRunnable
import com.gb.jalrotor.CameraOrientationListener
import com.gb.jalrotor.MyApplication
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class CameraController(
    val activity: AppCompatActivity,
    val previewView: PreviewView,
    val onInit: Function0<Unit>
) {
    val tag = CameraController::class.java.simpleName
    var cameraProvider: CameraDevice? = null
    var cameraSelector: CameraSelector? = null
    var preview: Preview? = null
    var camera: Camera? = null
    var imageCapture: ImageCapture? = null
    var imageAnalysis: ImageAnalysis? = null
    /**
     * One background thread serves both the analyzer and the capture-saved callback, so onCaptured
     * runs off the main thread.
     */
    val executor: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * takePicture applies this to capture and analysis just before each shot, in place of the
     * display rotation used when the use cases were built.
     */
    var targetRotation: Int = 1
    var bound = false
    var lensFacing = CameraSelector.LENS_FACING_BACK
    lateinit var orientationListener: CameraOrientationListener
    /** The name MainUiRunnable unbinds through. */
    val mCameraProvider get() = cameraProvider


    init {
        if (!::orientationListener.isInitialized) {
            val application = MyApplication.initSdks()
            // 创建一个OrientationEventListener对象
            orientationListener =
                CameraOrientationListener(this, application)
        }

        // 开始监听设备方向变化
        orientationListener.enable()
        val future = CameraDevice.open(activity)
        future.addListener(
            CameraProviderRunnable(
                11,
                this,
                future
            ),
            ContextCompat.getMainExecutor(activity)
        )
        // Removing the view and re-adding it at index 0 puts the preview first among its siblings,
        // so it is drawn beneath them.
        val parent = previewView.parent
        (parent as ViewGroup).removeView(previewView)
        parent.addView(previewView, 0)
    }


    fun configureUseCases() {
        val metrics = DisplayMetrics()
        val display = activity.windowManager.defaultDisplay
        display.getMetrics(metrics)

        // Chooses the standard ratio closest to long side over short side, where 0 and 1 are
        // CameraX's 4:3 and 16:9 codes. For example, 1920x1080 gives 1.78, which is 0 from 16:9
        // and 0.44 from 4:3, so the result is 1. A tie goes to 4:3.
        val screenAspectRatio = {
            val previewRatio = max(metrics.widthPixels, metrics.heightPixels).toDouble() /
                    min(metrics.widthPixels, metrics.heightPixels)
            if (abs(previewRatio - 4.0 / 3) <= abs(previewRatio - 16.0 / 9)) {
                0
            } else {
                1
            }
        }()

        val rotation = activity.windowManager.defaultDisplay.rotation

        // Without a provider nothing is built and onInit is not called.
        if (cameraProvider == null) {
            //显示相机加载失败的UI
            val toast = Toast.makeText(this.activity, "相机初始化失败", Toast.LENGTH_LONG)
            toast.show()
            return
        }
        cameraSelector = CameraSelector.Builder().requireLensFacing(lensFacing).build()


        preview = ((((Preview.Builder()).setTargetAspectRatio(screenAspectRatio))
            .setTargetRotation(rotation)).build()
                )

        imageCapture = ((((ImageCapture.Builder())
            .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY))
            .setTargetAspectRatio(screenAspectRatio))
            .setTargetRotation(rotation))
            .build()

        imageAnalysis = (((ImageAnalysis.Builder())
            .setTargetAspectRatio(screenAspectRatio))
            .setTargetRotation(rotation))
            .build()

        // Analysis frames go to DefaultCallbacks on the shared executor. bindCamera does not bind
        // this use case.
        imageAnalysis?.setAnalyzer(executor, DefaultCallbacks())

        /**
         * 相机加载成功的UI处理
         */
        onInit.invoke()
    }

    /**
     * Prefers the back camera and falls back to the front one. Returns -1 when neither is found or
     * no provider is held; a CameraInfoUnavailableException is printed and counts as no camera of
     * that facing.
     */
    fun getCameraFacing(): Int {
        if (this.cameraProvider != null) {
            try {
                if (this.cameraProvider!!.hasCamera(CameraSelector.DEFAULT_BACK_CAMERA)) {
                    return CameraSelector.LENS_FACING_BACK
                }
            } catch (e: CameraInfoUnavailableException) {
                e.printStackTrace()
            }
        }
        if (this.cameraProvider != null) {
            try {
                if (this.cameraProvider!!.hasCamera(CameraSelector.DEFAULT_FRONT_CAMERA)) {
                    return CameraSelector.LENS_FACING_FRONT
                }
            } catch (e: CameraInfoUnavailableException) {
                e.printStackTrace()
            }
        }
        // no usable camera found
        return -1
    }


    fun bindCamera() {
        // Once a bind succeeds, later calls return at once; nothing in this class sets bound back
        // to false.
        if (bound) {
            return;
        }


        if (cameraProvider != null) {
            cameraProvider!!.unbindAll()
        }
        bound = false
        if (cameraProvider != null) {
            camera = cameraProvider!!.bindToLifecycle(
                activity,
                cameraSelector!!,
                preview!!,
                imageCapture!!
            )

            preview!!.setSurfaceProvider(previewView.surfaceProvider)

            bound = true
        } else {
            // With no provider yet, the open request is repeated as in init, and nothing is bound
            // on this call.
            val future = CameraDevice.open(activity)
            future.addListener(
                CameraProviderRunnable(
                    11,
                    this,
                    future
                ),
                ContextCompat.getMainExecutor(activity)
            )

        }
    }


    /** What InitCameraCallback calls once the use cases are built: bind them to the camera. */
    fun start() = bindCamera()

    fun takePicture(onCaptured: (File) -> Unit) {
        val storageDir = this.activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        // The file is named by the current millisecond. If the pictures directory is unavailable,
        // the parent is null and the name is used on its own.
        val photoFile = File(storageDir?.absolutePath, "${System.currentTimeMillis()}.jpeg")

        val metadata = ImageCapture.Metadata()
        metadata.setReversedHorizontal(lensFacing == CameraSelector.LENS_FACING_FRONT)

        var outputFileOptions = ImageCapture.OutputFileOptions.Builder(photoFile)
            .setMetadata(metadata)
            .build()

        imageCapture!!.setTargetRotation(targetRotation)
        imageAnalysis!!.setTargetRotation(targetRotation)
        // On success onCaptured gets this same photoFile on the executor thread; on failure the
        // exception is only printed and onCaptured is not called.
        cameraProvider!!.takePicture(
            imageCapture!!, outputFileOptions,
            executor,
            object : ImageCapture.OnImageSavedCallback {
                override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                    onCaptured(photoFile)
                }

                override fun onError(exception: ImageCaptureException) {
                    exception.printStackTrace()
                }
            }
        )
    }
}
