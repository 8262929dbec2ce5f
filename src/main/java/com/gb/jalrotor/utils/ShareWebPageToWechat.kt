/*
 * Sends a web-page message to WeChat for the given scene and uses the app launcher icon as its
 * thumbnail. The icon is decoded on the IO dispatcher. If decoding yields null, nothing is sent
 * and a short failure toast is shown on the main thread.
 */
package com.gb.jalrotor.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.Toast
import com.gb.jalrotor.R
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun shareWebPageToWechat(context: Context, linkText: String, title: String, desc: String, scene: Int) {
    val bitmap: Bitmap? = withContext(Dispatchers.IO) {
        // decodeResource returns null when the resource cannot be decoded as a bitmap, and that
        // leads to the toast branch.
        BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher)
    }

    bitmap?.let {
        val webPage = WXWebpageObject()
        webPage.webpageUrl = linkText
        val webPageMsg = WXMediaMessage(webPage)
        webPageMsg.title = title
        webPageMsg.description = desc
        // The icon is stretched to a fixed 150 by 150 pixels before PNG encoding, whatever its own
        // size.
        val thumb = Bitmap.createScaledBitmap(it, 150, 150, true)
        it.recycle()
        val outputStream = ByteArrayOutputStream()
        thumb.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
        val thumbData = outputStream.toByteArray()
        webPageMsg.thumbData = thumbData
        val req = SendMessageToWX.Req()
        // The transaction is the prefix plus the current time in milliseconds, so two requests
        // made in the same millisecond get the same tag.
        req.transaction = "webpage" + System.currentTimeMillis()
        req.message = webPageMsg
        req.scene = scene
        val api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false)
        api.sendReq(req)
    } ?: withContext(Dispatchers.Main) {
        Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show()
    }
}
