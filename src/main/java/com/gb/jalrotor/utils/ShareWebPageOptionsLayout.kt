/*
 * Builds the share panel for a web link with a title and a description, and turns each tap into a
 * WeChat web-page share. invoke inflates the option layout and binds the session row and the
 * timeline row. Both paths go through shareWebPage, which starts shareWebPageToWechat in
 * GlobalScope and then closes the dialog held in the shared ObjectRef. The link, title and
 * description are passed on unchanged, with no check for empty values.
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
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref.ObjectRef
import views.ViewHelpers

/**
 * 分享网页 选项布局
 *
 * @param context Context
 * @param linkText 网页链接
 * @param title 标题
 * @param desc 描述
 * @param dialogInterface [ObjectRef]
 */
internal class ShareWebPageOptionsLayout(private val context: Context,
                                private val linkText :String,
                                private val title: String,
                                private val desc: String,
                                private val dialogInterface: ObjectRef<DialogInterface?>) :
    (ViewManager) ->Unit {
    override fun invoke(p1: ViewManager) {
        val layoutInflater = LayoutInflater.from(ViewHelpers.getContext(p1))
        // This uses the same layout and row ids as the image panels, so here the two rows mean
        // session sharing and timeline sharing for a link.
        val shareView = layoutInflater.inflate(R.layout.layout_recycler_option, null, false)
        shareView.findViewById<LinearLayout>(R.id.ll_share_wechat_session)
            .setOnClickListener { view -> shareWebPageToSession(context,linkText, title, desc, dialogInterface, view) }
        shareView.findViewById<LinearLayout>(R.id.ll_share_wechat_timeline)
            .setOnClickListener { view -> shareWebPageToTimeline(context,linkText, title, desc, dialogInterface, view) }
        ViewHelpers.addView(p1, shareView)
    }

    companion object{

        /**
         * 分享网页到朋友圈
         *
         * @param context Context
         * @param linkText 网页链接
         * @param title 标题
         * @param desc 描述
         * @param dialogInterface [ObjectRef]
         * @param view View
         */
        fun shareWebPageToTimeline(
            context: Context,
            linkText: String,
            title: String,
            desc: String,
            dialogInterface: ObjectRef<DialogInterface?>,
            view: View
        ) {
            // The timeline path and the session path differ only in the scene constant passed on.
            shareWebPage(
                context,
                linkText,
                title,
                desc,
                dialogInterface,
                SendMessageToWX.Req.WXSceneTimeline
            )
        }

        /**
         * 分享网页到好友会话
         *
         * @param context Context
         * @param linkText 网页链接
         * @param title 标题
         * @param desc 描述
         * @param dialogInterface [ObjectRef]
         * @param view View
         */
        fun shareWebPageToSession(
            context: Context,
            linkText: String,
            title: String,
            desc: String,
            dialogInterface: ObjectRef<DialogInterface?>,
            view: View
        ) {
            shareWebPage(
                context,
                linkText,
                title,
                desc,
                dialogInterface,
                SendMessageToWX.Req.WXSceneSession
            )
        }

        /**
         * 分享网页
         * @param linkText 网页链接
         * @param title 标题
         */
        private fun shareWebPage(context: Context,
                                 linkText :String,
                                 title: String,
                                 desc: String,
                                 dialogInterface: ObjectRef<DialogInterface?>,
                                 scene: Int){
            // GlobalScope ties the send to no screen lifecycle, so it keeps running after the
            // dialog closes and is not cancelled with it.
            GlobalScope.launch {
                shareWebPageToWechat(context,linkText, title, desc, scene)
            }

            // This runs right after launch returns, before the page is sent. If the ObjectRef
            // element is unset, nothing is dismissed.
            dialogInterface.element?.dismiss()
        }
    }
}
