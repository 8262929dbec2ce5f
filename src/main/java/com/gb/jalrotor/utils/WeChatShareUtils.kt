/*
 * Share entry points. One sends an image file to WeChat through the OpenSDK with a 150x150 PNG
 * thumbnail. The other two open share dialogs through DialogPrefsUtil. For the dialogs, a Ref is
 * created empty, handed to the alert, then filled with the shown dialog, so the alert can reach a
 * dialog that did not exist when it was built.
 */
package com.gb.jalrotor.utils

import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import app.util.DialogPrefsUtil
import com.gb.jalrotor.album.BigImgActivity
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.coroutines.CoroutineScope
import java.io.ByteArrayOutputStream
import kotlin.jvm.internal.Ref

object WeChatShareUtils {
fun shareImageToWeChat(context: Context, path: String, scene: Int) {

    val bitmap = BitmapFactory.decodeFile(path)
    val imgObj = WXImageObject(bitmap)
    val msg = WXMediaMessage()
    msg.mediaObject = imgObj

    // The thumbnail is scaled before recycle, because a recycled bitmap can no longer be read.
    val thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true)
    bitmap.recycle()
    val baos = ByteArrayOutputStream()
    thumbBmp.compress(Bitmap.CompressFormat.PNG, 100, baos)
    val thumbBytes = baos.toByteArray()
    msg.thumbData = thumbBytes
    val req = SendMessageToWX.Req()
    // The millisecond timestamp gives each request its own transaction id, for example img plus
    // the current time.
    req.transaction = "img${System.currentTimeMillis()}"
    req.message = msg
    // scene comes from the caller and selects where the message is sent, such as session or
    // timeline.
    req.scene = scene
    val api: IWXAPI =
        WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false)
    api.sendReq(req)
}


fun shareAppLink(mCtx: Context) {
    val resultRef: Ref.ObjectRef<DialogInterface?> = Ref.ObjectRef()
    // resultRef.element is null until show returns, so the alert must not use it during
    // construction.
    resultRef.element = DialogPrefsUtil.createDialog(
        mCtx,
        ShareWebPageAlert(
            mCtx,
            "https://download.app.example/?pm=1#/pages/downloadCenter/download?id=xjlp",
            "相机罗盘",
            "相机罗盘随身带，竖起手机预览实景看方位；断语自动显示不用记，理气一秒知好坏；方位实景拍照存案例，实地案例分享学习提升快！",
            resultRef
        )
    ).show()
}


fun shareImageWithScope(mCtx: BigImgActivity, imgPath: Uri, scope: CoroutineScope) {
    val resultRef: Ref.ObjectRef<DialogInterface?> = Ref.ObjectRef()
    // Same pattern as shareAppLink, but the alert also gets the coroutine scope and the image Uri.
    resultRef.element = DialogPrefsUtil.createDialog(
        mCtx,
        ShareImageScopeAlert(mCtx, imgPath, scope, resultRef)
    ).show()
}
}
