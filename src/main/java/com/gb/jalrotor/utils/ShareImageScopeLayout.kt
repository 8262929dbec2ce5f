/*
 * Builds a two-row share panel for an image Uri and turns each tap into a coroutine that posts the
 * image to WeChat. invoke inflates the option layout and wires the session row and the timeline
 * row. Both click paths meet in shareImageInScope and differ only in the scene constant. The panel
 * and the companion functions share one ObjectRef, and its element must hold the live dialog by
 * the time a row is tapped so the tap can close it.
 */
package com.gb.jalrotor.utils

import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewManager
import android.widget.LinearLayout
import com.gb.jalrotor.R
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref.ObjectRef
import views.ViewHelpers

internal class ShareImageScopeLayout(private val context: Context,
                            private val imgPath: Uri,
                            private val scope: CoroutineScope,
                            private val dialogInterface: ObjectRef<DialogInterface?>) :
    (ViewManager) ->Unit{
    override fun invoke(p1: ViewManager) {
        val layoutInflater = LayoutInflater.from(ViewHelpers.getContext(p1))
        // The view is inflated with no parent and attachToRoot set to false, so it gets no layout
        // params from a parent here. It is attached only by the ViewHelpers.addView call at the
        // end of invoke.
        val shareView = layoutInflater.inflate(R.layout.layout_recycler_option, null, false)
        shareView.findViewById<LinearLayout>(R.id.ll_share_wechat_session)
            .setOnClickListener { view -> shareImageToSession((context),imgPath, scope, dialogInterface, view) }
        shareView.findViewById<LinearLayout>(R.id.ll_share_wechat_timeline)
            .setOnClickListener { view -> shareImageToTimeline((context),imgPath, scope, dialogInterface, view) }
        ViewHelpers.addView(p1, shareView)
    }


    companion object{
        /**
         * 分享图片到朋友圈
         *
         * @param context Context
         * @param imgPath 图片地址
         * @param scope [CoroutineScope]
         * @param dialogInterface [ObjectRef]
         * @param view View
         */
        fun shareImageToTimeline(
            context: Context,
            imgPath: Uri,
            scope: CoroutineScope,
            dialogInterface: ObjectRef<DialogInterface?>,
            view: View
        ) {
            // The timeline path and the session path differ only in the scene constant they pass
            // on.
            shareImageInScope(
                context,
                imgPath,
                scope,
                dialogInterface,
                SendMessageToWX.Req.WXSceneTimeline
            )
        }

        /**
         * 分享图片到好友会话
         *
         * @param context Context
         * @param imgPath 图片地址
         * @param scope [CoroutineScope]
         * @param dialogInterface [ObjectRef]
         * @param view View
         */
        fun shareImageToSession(
            context: Context,
            imgPath: Uri,
            scope: CoroutineScope,
            dialogInterface: ObjectRef<DialogInterface?>,
            view: View
        ) {
            shareImageInScope(
                context,
                imgPath,
                scope,
                dialogInterface,
                SendMessageToWX.Req.WXSceneSession
            )
        }

        private fun shareImageInScope(
            context: Context,
            imgPath: Uri,
            scope: CoroutineScope,
            dialogInterface: ObjectRef<DialogInterface?>,
            scene: Int,
        ){
            // launch returns at once, so the dialog closes before decoding and sending finish. The
            // work runs in whatever scope the caller supplied and stops early if that scope is
            // cancelled.
            scope.launch {
                shareImageToWechat(context, imgPath, scene)
            }
            // If the ObjectRef element has not been set, the safe call skips the dismiss and the
            // dialog stays open while the share still goes ahead.
            dialogInterface.element?.dismiss()
        }
    }
}
