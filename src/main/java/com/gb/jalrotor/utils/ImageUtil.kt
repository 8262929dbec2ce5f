/*
 * Image helpers around the device gallery: deleting by Uri, saving a bitmap as JPEG with GPS EXIF
 * tags, copying a file into the gallery, reading the EXIF rotation, and turning an exception into
 * readable text. Saving and copying choose a route by SDK level. From Android 10 they insert a
 * MediaStore entry under Pictures/Acme/LP and write through the content resolver. Below that they
 * write a file into the public Pictures/Acme/LP folder and return a file Uri. setLocation serves
 * both save routes, and buildExceptionReport fills the log viewer when a MediaStore save fails.
 */
package com.gb.jalrotor.utils

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import com.gb.jalrotor.LogViewerActivity
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

object ImageUtil {
/**
 * A file Uri is deleted on disk, and any other scheme goes to the content resolver, where at least
 * one removed row counts as success. Any exception, including a file Uri without a path, is logged
 * and gives false.
 */
fun deleteImage(context: Context, uri: Uri): Boolean {
    try {
        val isDelete: Boolean
        if (TextUtils.equals(uri.scheme, ContentResolver.SCHEME_FILE)) {
            isDelete = File(uri.path!!).delete()
        } else {
            val uriNum = context.contentResolver.delete(uri, null, null)
            isDelete = uriNum > 0
        }

        return isDelete
    } catch (e: java.lang.Exception) {
        Log.e("ImageUtil", e.localizedMessage)
    }

    return false
}


/**
 * Builds a report of the exception class and message, then one block per stack frame, numbered
 * from 1. For two frames the blocks are 1 and 2. The final trim drops the blank line after the
 * last block.
 */
fun buildExceptionReport(e: Exception): String {
    val sb = StringBuffer()
    sb.append("异常类: " + e.javaClass.toString() + "\n")
    sb.append("异常信息: " + e.message + "\n\n")
    val stackTraceInfo = e.stackTrace

    for (i in stackTraceInfo.indices) {
        sb.append("****堆栈追踪 " + (i + 1) + "\n")
        sb.append("类名: " + stackTraceInfo[i].className + "\n")
        sb.append("方法: " + stackTraceInfo[i].methodName + "\n")
        sb.append("文件: " + stackTraceInfo[i].fileName + "\n")
        sb.append("行数: " + stackTraceInfo[i].lineNumber + "\n\n")
    }
    return sb.toString().trim()

}


/**
 * Writes the bitmap as a quality-100 JPEG and tags it with the given EXIF GPS texts. It returns
 * the new image's Uri, or null if the entry or the file could not be written.
 */
@SuppressLint("UseKtx")
fun saveImageWithLocation(
    context: Context,
    bitmap: Bitmap,
    fileName: String,
    latLng: Pair<String, String>
): Uri? {

    var uriMediaImage: Uri? = null
    // From Android 10 the app writes through MediaStore with a relative path instead of a direct
    // file path.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        val values = ContentValues()
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "ACME_$fileName")
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/Acme/LP")
        values.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis())

        try {
            uriMediaImage =
                context.contentResolver.insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    values
                )

            // If insert gives null or no stream opens, the let block is skipped and the method
            // returns null.
            val outputStream: OutputStream? =
                uriMediaImage?.let { context.contentResolver.openOutputStream(it) }
            outputStream?.let {

                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                outputStream.flush()
                outputStream.close()
                // EXIF is written only after the JPEG stream is closed, by reopening the same
                // entry as a read-write file descriptor so ExifInterface can rewrite the file in
                // place.
                val parcelFileDescriptor =
                    context.contentResolver.openFileDescriptor(uriMediaImage!!, "rw")
                // With no descriptor the image is still returned, only without GPS tags.
                if (parcelFileDescriptor != null) {
                    val ei = ExifInterface(parcelFileDescriptor.fileDescriptor)
                    // Latitude and longitude must already be in EXIF text form (decimalToDms).
                    ei.setLocation(latLng)
                    ei.saveAttributes()
                    parcelFileDescriptor.close()
                }
                return uriMediaImage
            }
        } catch (e: IOException) {
            Log.e("ImageUtil", e.localizedMessage)
            val intent = Intent(context, LogViewerActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("log_summary", buildExceptionReport(e))
            context.startActivity(intent)
        }
        return null

    } else {
        // Below Android 10 the folder is built by hand; the file name keeps the ACME_ prefix as in
        // the MediaStore route.
        val destFolder =
            Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES
            ).absolutePath + "/Acme/LP/"
        val destFolder1: File = File(destFolder)
        if (!destFolder1.exists() || !destFolder1.isDirectory) {
            destFolder1.mkdirs()
        }

        val fPath = "ACME_$fileName"
        var folderExists = true

        // If the folder still does not exist, a second mkdirs decides folderExists; if that fails
        // too, nothing is written and the Uri stays null.
        val mediaFile: File = File(destFolder)
        // 文件夹不存在就创建文件夹
        if (!mediaFile.exists()) {
            folderExists = mediaFile.mkdirs()
        }
        // 创建成功
        if (folderExists) {
            val copyFile = File(destFolder, fPath)
            try {
                val fileOutputStream = FileOutputStream(copyFile)
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)
                fileOutputStream.flush()
                fileOutputStream.close()
                copyFile.setLastModified(System.currentTimeMillis())
                // EXIF is added after the JPEG has been written and closed, by reopening it by
                // path.
                val exif = ExifInterface(copyFile.absolutePath)
                exif.setLocation(latLng)
                exif.saveAttributes()

                uriMediaImage = Uri.fromFile(copyFile)
            } catch (e: IOException) {
                // On failure the Uri is still null, so the method returns null.
                e.printStackTrace()
            }
        }
    }
    return uriMediaImage
}


/**
 * The DMS texts go in without their sign; a leading "-" makes the ref S (latitude) or W (longitude).
 */
private fun ExifInterface.setLocation(latLng: Pair<String, String>) {
    setAttribute(ExifInterface.TAG_GPS_LATITUDE, latLng.first.removePrefix("-"))
    setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, if (latLng.first.startsWith("-")) "S" else "N")
    setAttribute(ExifInterface.TAG_GPS_LONGITUDE, latLng.second.removePrefix("-"))
    setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, if (latLng.second.startsWith("-")) "W" else "E")
}

/**
 * Copies targetFile byte for byte into the gallery and returns its Uri, or null on failure. From
 * Android 10 the display name gets the ACME_ prefix. The file route below uses fileName unchanged.
 */
fun copyFileToGallery(context: Context, fileName: String, targetFile: File): Uri? {

    var uriMediaImage: Uri? = null
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        val values = ContentValues()
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "ACME_$fileName")
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/Acme/LP")
        values.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis())

        var inputStream: FileInputStream? = null
        var outputStream: OutputStream? = null
        var bufferedInputStream: BufferedInputStream? = null
        try {
            uriMediaImage =
                context.contentResolver.insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    values
                )

            outputStream = uriMediaImage?.let { context.contentResolver.openOutputStream(it) }
            if (outputStream != null) {
                inputStream = FileInputStream(targetFile)
                bufferedInputStream = BufferedInputStream(inputStream)
                // read returns -1 at end of stream, so the loop ends when no bytes are left; each
                // write copies only the count bytes just read.
                val data = ByteArray(1024)
                var count: Int
                while (bufferedInputStream.read(data).also { count = it } > 0) {
                    outputStream.write(data, 0, count)
                }
                outputStream.flush()
                outputStream.close()
                // Returning here still runs the finally block, which closes the other streams.
                return uriMediaImage
            }
        } catch (e: IOException) {
            Log.e("ImageUtil", e.localizedMessage)

        } finally {
            outputStream?.close()
            inputStream?.close()
            bufferedInputStream?.close()
        }
        return null

    } else {
        val destFolder = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES
        ).absolutePath + "/Acme/LP/"
        val destFolder1: File = File(destFolder)
        if (!destFolder1.exists() || !destFolder1.isDirectory) {
            destFolder1.mkdirs()
        }

        // As in saveImageWithLocation, the copy happens only if the folder exists after one or two
        // mkdirs attempts.
        var folderExists = true

        val mediaFile: File = File(destFolder)
        // 文件夹不存在就创建文件夹
        if (!mediaFile.exists()) {
            folderExists = mediaFile.mkdirs()
        }
        // 创建成功
        if (folderExists) {
            val copyFile = File(destFolder, fileName)
            var fos: FileOutputStream? = null
            var fis: FileInputStream? = null
            var bis: BufferedInputStream? = null
            try {
                fos = FileOutputStream(copyFile)
                fis = FileInputStream(targetFile)
                bis = BufferedInputStream(fis)

                var count: Int
                val b = ByteArray(1024)

                while (bis.read(b).also { count = it } > 0) {
                    fos.write(b, 0, count)
                }
                fos.flush()
                copyFile.setLastModified(System.currentTimeMillis())

                uriMediaImage = Uri.fromFile(copyFile)
            } catch (e: IOException) {
                e.printStackTrace()
                // uriMediaImage is set only after a full copy, so this returns null.
                return uriMediaImage
            } finally {
                fis?.close()
                fos?.close()
                bis?.close()
            }
        }
    }

    return uriMediaImage
}


/**
 * Maps the EXIF orientation to clockwise degrees: ROTATE_90 gives 90, ROTATE_180 gives 180,
 * ROTATE_270 gives 270. Normal, missing, flipped or transposed values give 0. An unreadable file
 * is logged and also gives 0.
 */
fun readImageRotation(path: String): Int {
    var degree = 0
    try {
        val exifInterface = ExifInterface(path)
        val orientation = exifInterface.getAttributeInt(
            ExifInterface.TAG_ORIENTATION,
            ExifInterface.ORIENTATION_NORMAL
        )
        degree = when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90
            ExifInterface.ORIENTATION_ROTATE_180 -> 180
            ExifInterface.ORIENTATION_ROTATE_270 -> 270
            else -> 0
        }
    } catch (e: Exception) {
        Log.i("ImageUtil", e.localizedMessage)
    }

    return degree
}
}
