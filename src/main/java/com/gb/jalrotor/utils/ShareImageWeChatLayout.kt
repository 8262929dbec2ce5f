/*
 * Builds the same two-row share panel as the Uri-based variant, but for a string image path. Each
 * tap goes straight to WeChatShareUtils.shareImageToWeChat with the session scene or the timeline
 * scene. No coroutine is started here, so the share call runs on the click thread before the
 * dialog held in the shared ObjectRef is dismissed.
 */
package com.gb.jalrotor.utils

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewManager
import android.widget.LinearLayout
import com.gb.jalrotor.R
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import kotlin.jvm.internal.Ref.ObjectRef
import views.ViewHelpers

/**
 * 分享图片 选项布局
 *
 * @param context Context
 * @param imgPath 图片地址
 * @param dialogInterface [ObjectRef]
 */
internal class ShareImageWeChatLayout(private val context: Context,
                             private val imgPath: String,
                             private val dialogInterface: ObjectRef<DialogInterface?>) :
    (ViewManager) ->Unit{
    override fun invoke(p1: ViewManager) {
        val layoutInflater = LayoutInflater.from(ViewHelpers.getContext(p1))
        // This reuses the option layout and row ids of the other share panels, so the two rows
        // keep the same session and timeline meaning.
        val shareView = layoutInflater.inflate(R.layout.layout_recycler_option, null, false)
        shareView.findViewById<LinearLayout>(R.id.ll_share_wechat_session)
            .setOnClickListener { view -> shareImageToSession(context,imgPath, dialogInterface, view) }
        shareView.findViewById<LinearLayout>(R.id.ll_share_wechat_timeline)
            .setOnClickListener { view -> shareImageToTimeline(context, imgPath,dialogInterface, view) }
        ViewHelpers.addView(p1, shareView)
    }

    companion object{
        /**
         * 分享图片到好友会话
         *
         * @param context Context
         * @param imgPath 图片地址
         * @param dialogInterface [ObjectRef]
         * @param view View
         */
        fun shareImageToSession(
            context: Context,
            imgPath: String,
            dialogInterface: ObjectRef<DialogInterface?>,
            view: View
        ) {
            // This returns only after shareImageToWeChat returns, so the dialog stays up for as
            // long as that call takes.
            WeChatShareUtils.shareImageToWeChat(context, imgPath, SendMessageToWX.Req.WXSceneSession)
            // The dialog is dismissed only if the ObjectRef element was set before the tap;
            // otherwise it remains open.
            dialogInterface.element?.dismiss()
        }

        /**
         * 分享图片到朋友圈
         *
         * @param context Context
         * @param imgPath 图片地址
         * @param dialogInterface [ObjectRef]
         * @param view View
         */
        fun shareImageToTimeline(
            context: Context,
            imgPath: String,
            dialogInterface: ObjectRef<DialogInterface?>,
            view: View
        ) {
            // Same order as the session path: share first, then dismiss.
            WeChatShareUtils.shareImageToWeChat(context, imgPath, SendMessageToWX.Req.WXSceneTimeline)
            dialogInterface.element?.dismiss()
        }
    }
}
