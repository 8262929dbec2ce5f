/*
 * Adapts CameraX's image-saved callback. A successful save hands the preset output file to
 * onSaved, and a failed capture is only logged under the controller's tag.
 */
package com.gb.jalrotor.utils.camera

import android.util.Log

import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException

import app.camera.CameraController

import java.io.File

class TakePictureCallback(

    private val controller: CameraController,
    private val onSaved: (file: File) -> Unit,
    private val outputFile: File

) : ImageCapture.OnImageSavedCallback {


    override fun onError(exception: ImageCaptureException) {
        Log.e(controller.tag, "Photo capture failed: ${exception.message}", exception)
    }


    /**
     * The SDK's results object is ignored, and the file passed on is the one given at
     * construction.
     */
    override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
        onSaved(outputFile)
    }


}
