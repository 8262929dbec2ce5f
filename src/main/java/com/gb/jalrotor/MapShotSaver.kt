/*
 * Builds a composite photo from a captured image file and overlays taken from the activity, saves
 * it, then opens a preview. run() decodes the file and makes it upright. It draws the file onto a
 * new RGB_565 bitmap and layers on top the map (a drawn map view or a snapshot), the dot view, an
 * optional description view, a vertical centre line and the compass. Overlays are scaled by photo
 * width over screen width so they keep their on-screen proportion. The result is saved with the
 * activity's DMS location, progress is reported by posting MainUiRunnable codes to the UI thread,
 * and the finally block deletes the source file.
 */
package com.gb.jalrotor

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.gb.jalrotor.album.BigImgActivity
import com.gb.jalrotor.utils.ImageUtil
import launcher.ActivityLauncher
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.math.abs
import kotlin.math.tan

/**
 * rotation (degrees) counter-rotates the drawn map view. tiltAngle (degrees) both rotates the
 * compass and moves it vertically.
 */
class MapShotSaver(
    val imageFile: File,
    val activity: MainActivity,
    val rotation: Float,
    val tiltAngle: Int
 ) : Runnable {
    override fun run() {
        try {
            val rotate =
                ImageUtil.readImageRotation(
                    imageFile.absolutePath
                )
            val bitmap =
                BitmapFactory.decodeFile(imageFile.absolutePath)
            // A non-zero orientation produces a rotated copy. For example, 90 turns a 4000x3000
            // image into 3000x4000, so w and h below describe the upright image.
            val newBitmap = if (rotate == 0) bitmap else {
                val matrixRotate = Matrix()
                matrixRotate.postRotate(rotate.toFloat())
                Bitmap.createBitmap(
                    bitmap, 0, 0, bitmap.width, bitmap.height,
                    matrixRotate, true
                )
            }

            val w = newBitmap.width
            val h = newBitmap.height
            // The output has no alpha channel. Overlays are blended onto an opaque base.
            val bkgBitmap =
                Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565)
            val canvas = Canvas(bkgBitmap)
            canvas.drawBitmap(
                newBitmap, 0f, 0f, null
            )

            val outRect = Rect()
            activity.window.decorView.getWindowVisibleDisplayFrame(
                outRect
            )
            val screenWidth =
                activity.resources.displayMetrics.widthPixels
            val screenHeight =
                activity.resources.displayMetrics.heightPixels
            // 计算缩放比例
            val precent = w * 1.0f / screenWidth

            // precent maps screen pixels to photo pixels. For example, a 3000 px wide photo on a
            // 1080 px wide screen gives about 2.78, so a 100 px overlay becomes about 278 px.
            if (!activity.useMapSnapshot) // 绘制地图视图
            {
                activity.mapView().isDrawingCacheEnabled =
                    true
                activity.mapView().buildDrawingCache()
                val bitmapMap = Bitmap.createBitmap(
                    activity.mapView().width, activity.mapView().height, Bitmap.Config.ARGB_8888
                )
                val canvasMap = Canvas(bitmapMap)
                // The pixels come from drawing the view onto its own canvas. The drawing cache is
                // enabled here and destroyed after use.
                activity.mapView().draw(canvasMap)
                // 缩放
                val matrix = Matrix()
                // Scaling comes first, then rotation by -rotation. The rotated result's bounding
                // box can be larger than the scaled view, and the horizontal offset centres
                // whatever size results.
                matrix.postScale(precent, precent)
                // 旋转
                matrix.postRotate(-rotation)
                val rotaBitmap = Bitmap.createBitmap(
                    bitmapMap, 0, 0, bitmapMap.width, bitmapMap.height,
                    matrix, true
                )
                canvas.drawBitmap(
                    rotaBitmap, (w - rotaBitmap.width) / 2.toFloat(),
                    h - rotaBitmap.height / 2.toFloat(), null
                )
                activity.mapView().destroyDrawingCache()
            } else // 绘制地图截图
            {
                // If the snapshot is null, no map layer is drawn and the save still goes ahead.
                val topBitmap = activity.mapSnapshot()
                if (topBitmap != null) {
                    Log.i(
                        "gmap", "top:" + topBitmap.width + "  "
                                + topBitmap.height + " bottom:" + newBitmap.width
                                + "  " + newBitmap.height + " precent:" + precent
                    )

                    // The snapshot is scaled to exactly the photo width. The x offset therefore
                    // comes out as 0, and the y offset puts its bottom edge on the photo's bottom
                    // edge.
                    val precentTop =
                        newBitmap.width * 1.0f / topBitmap.width
                    val matrix = Matrix()
                    matrix.postScale(precentTop, precentTop)
                    val rotaBitmap = Bitmap.createBitmap(
                        topBitmap, 0, 0, topBitmap.width,
                        topBitmap.height, matrix, true
                    )
                    canvas.drawBitmap(
                        rotaBitmap, (newBitmap.width - rotaBitmap.width)
                                / 2.toFloat(), (newBitmap.height - rotaBitmap.height)
                                * 1.0f, null
                    )
                }
            }
            // The dot view's measured size is used. It is drawn at the origin with only scaling,
            // so it lands at the top-left.
            val dotWidth = activity.dotView().measuredWidth
            val dotHeight = activity.dotView().measuredHeight
            val bitmapDot = Bitmap.createBitmap(
                dotWidth, dotHeight, Bitmap.Config.ARGB_8888
            )
            val canvasDot = Canvas(bitmapDot)
            activity.dotView().draw(canvasDot)
            canvasDot.save()
            val matrix = Matrix()
            matrix.postScale(precent, precent)
            canvas.drawBitmap(bitmapDot, matrix, null)
            if (activity.descriptionView().visibility == View.VISIBLE) {
                val bitmapDes = Bitmap.createBitmap(
                    activity.descriptionView().measuredWidth,
                    activity.descriptionView().measuredHeight, Bitmap.Config.ARGB_8888
                )
                val canvasDes = Canvas(bitmapDes)
                activity.descriptionView().draw(canvasDes)
                canvasDes.save()
                val matrixDes = Matrix()
                matrixDes.postScale(precent, precent)
                // The translation is applied after scaling, so dotHeight plus 20dp is not
                // multiplied by precent. The dp value is rounded to pixels; for example, density 3
                // gives 60 px.
                matrixDes.postTranslate(
                    0f, dotHeight.toFloat() + (20 * MyApplication.instance().resources.displayMetrics.density + 0.5f).toInt()
                )
                canvas.drawBitmap(bitmapDes, matrixDes, null)
            }

            //在bitmap上绘制中心线
            val dx = (w - 3) / 2.toFloat()
            // The line sits at x = (w - 3) / 2 with a 3 px stroke. For example, w = 3000 gives
            // 1498.5.
            val pDot = Paint()
            pDot.setColor(activity.resources.getColor(R.color.dot_color))
            pDot.strokeWidth = 3f
            canvas.drawLine(dx, 0f, dx, h.toFloat(), pDot)

            val centerX = w / 2.toFloat()
            var centerY = h / 2.toFloat()
            val complementx = w - 100
            // centerY starts at h / 2 and shifts by tan(|tilt|) * (w - 100 - w / 2). For example,
            // w = 3000 and tilt 10 gives about 0.1763 * 1400 ≈ 247 px, down for positive tilt and
            // up for negative.
            if (tiltAngle != 0) {
                val absTilt = abs(tiltAngle).toDouble()
                val sub =
                    tan(Math.toRadians(absTilt)) * (complementx - centerX)
                val calcCenterY =
                    (centerY + sub).toFloat()
                val calcCenterYtop =
                    (centerY - sub).toFloat()
                centerY =
                    if (tiltAngle > 0) calcCenterY else calcCenterYtop
            }
            //绘制指南针
            val bitmapCompass = Bitmap.createBitmap(
                activity.compassView().width, activity.compassView().height, Bitmap.Config.ARGB_8888
            )
            val canvasCompass = Canvas(
                bitmapCompass
            )
            activity.compassView().draw(canvasCompass)
            // The compass is scaled first and then rotated by tiltAngle. createBitmap moves the
            // rotated content into a new bounding box, so its size can grow.
            val matrixCompass = Matrix()
            // 先缩放
            matrixCompass.postScale(precent, precent)

            // 然后旋转

            matrixCompass.postRotate(
                tiltAngle.toFloat()
            )
            val rotaCompassBitmap = Bitmap.createBitmap(
                bitmapCompass, 0, 0, bitmapCompass.width,
                bitmapCompass.height, matrixCompass, true
            )
            // The compass is centred horizontally. centerY is used as the top edge of the bitmap,
            // not its middle.
            canvas.drawBitmap(
                rotaCompassBitmap,
                (w - rotaCompassBitmap.width) / 2.toFloat(), centerY, null
            )

            activity.compassView().destroyDrawingCache()
            val ms = System.currentTimeMillis()
            val df: SimpleDateFormat =
                SimpleDateFormat("yyyyMMddHHmmss")
            // The name has second resolution, so two saves in the same second get the same name.
            val timestamp = df.format(Date(ms))
            // 保存所生成的截图
            val name = "$timestamp.jpg"
            val gpsinfo = activity.locationDms
            val latStr = gpsinfo?.first
            // With no latitude, code 3 is posted, but saving continues with an empty pair.
            if (TextUtils.isEmpty(latStr)) {
                activity.runOnUiThread(
                    MainUiRunnable(
                        activity, 3
                    )
                )
            }
            val uri = ImageUtil.saveImageWithLocation(
                activity.appContext(), bkgBitmap, name, gpsinfo ?: Pair("", "")
            )
            // Code 4 is posted after every save attempt, whether or not a uri came back.
            activity.runOnUiThread(
                MainUiRunnable(
                    activity, 4
                )
            )
            // A null uri posts code 5. Otherwise the preview opens with the uri under
            // "extra_img_name".
            if (uri == null) {
                activity.runOnUiThread(
                    MainUiRunnable(
                        activity, 5
                    )
                )
            } else {
                // 前往预览Activity
                ActivityLauncher.start(
                    activity, BigImgActivity::class.java,
                    arrayOf("extra_img_name" to uri)
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception posts code 6, then opens the log viewer with a report of the
            // exception. The viewer is started with FLAG_ACTIVITY_NEW_TASK and the application
            // context.
            activity.runOnUiThread(
                MainUiRunnable(
                    activity, 6
                )
            )
            val logIntent =
                 Intent(activity.appContext(), LogViewerActivity::class.java)
            logIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            logIntent.putExtra("log_summary", ImageUtil.buildExceptionReport(e))
            activity.startActivity(logIntent)
        } finally {
            // The source file is deleted after success and after failure alike. A failed delete is
            // only logged.
            if (!imageFile.delete()) {
                runCatching {
                    Log.e("GBGBGBMainActivity","delete fail")
                }
            }
        }
    }
}
