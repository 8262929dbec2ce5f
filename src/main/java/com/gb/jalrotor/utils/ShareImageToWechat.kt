/*
 * Loads an image from a content Uri, downsamples it by its height and sends it as a WeChat image
 * message to the given scene. Decoding runs on the IO dispatcher in two passes, bounds first and
 * then pixels. Any exception or undecodable image yields null, and null ends in a short failure
 * toast on the main thread.
 */
package com.gb.jalrotor.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Log
import android.widget.Toast
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun shareImageToWechat(context: Context, imgPath: Uri, scene: Int) {
    val bitmap: Bitmap? = withContext(Dispatchers.IO) {
        try {
            val inputStream = context.contentResolver.openInputStream(imgPath)
            val option = BitmapFactory.Options()
            // In this bounds-only pass decodeStream returns no bitmap but fills outWidth and
            // outHeight, which stay -1 when the stream cannot be decoded.
            option.inJustDecodeBounds = true
            option.inDither = true
            option.inPreferredConfig = Bitmap.Config.ARGB_8888
            BitmapFactory.decodeStream(inputStream, null, option)
            inputStream?.close()

            var width = option.outWidth
            var height = option.outHeight
            return@withContext if (height != -1 && width != -1) {
                // 按图片高度与 1080 的比例计算采样率
                height = (height / 1080f).toInt()
                if (height <= 0) height = 1
                option.inSampleSize = height
                option.inJustDecodeBounds = false
                option.inDither = true
                option.inPreferredConfig = Bitmap.Config.ARGB_8888
                // The first stream was consumed and closed, so a fresh one is opened here, and use
                // closes it even if decoding throws.
                context.contentResolver.openInputStream(imgPath).use { stream ->
                    BitmapFactory.decodeStream(stream, null, option)
                }
            } else {
                null
            }
        } catch (e: Exception) {
            Log.e("ImageUtil", "获取图片失败 $imgPath -> ${e.message}")
            null
        }
    }

    bitmap?.let {
        val imgObj = WXImageObject(it)
        val msg = WXMediaMessage()
        msg.mediaObject = imgObj
        // The thumbnail is forced to 150 by 150 pixels whatever the source aspect ratio, and it is
        // encoded as PNG, where the quality value of 100 has no effect.
        val thumb = Bitmap.createScaledBitmap(it, 150, 150, true)
        it.recycle()
        val outputStream = ByteArrayOutputStream()
        thumb.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
        val thumbData = outputStream.toByteArray()
        msg.thumbData = thumbData
        val req = SendMessageToWX.Req()
        req.transaction = "img" + System.currentTimeMillis()
        req.message = msg
        req.scene = scene
        val api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false)
        api.sendReq(req)
    } ?: withContext(Dispatchers.Main) {
        Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show()
    }
}
