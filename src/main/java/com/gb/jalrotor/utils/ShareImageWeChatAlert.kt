/*
 * Function object for an AlertBuilder that installs a ShareImageWeChatLayout as the dialog's
 * custom view through DialogPrefsUtil.setCustomView, passing along a string image path and the
 * shared dialog reference.
 */
package com.gb.jalrotor.utils

import android.content.Context
import android.content.DialogInterface
import kotlin.jvm.internal.Ref.ObjectRef
import org.jetbrains.anko.AlertBuilder
import app.util.DialogPrefsUtil

/**
 * 分享图片
 *
 * @param context Context
 * @param imgPath 图片地址
 * @param dialogInterface [ObjectRef]
 */
internal class ShareImageWeChatAlert(private val context: Context,
                                     private val imgPath: String,
                                     private val dialogInterface: ObjectRef<DialogInterface?>) :
    (AlertBuilder<*>) ->Unit {
    override fun invoke(p1: AlertBuilder<*>) {
        DialogPrefsUtil.setCustomView(p1,
            ShareImageWeChatLayout(context,(imgPath),dialogInterface))
    }
}
