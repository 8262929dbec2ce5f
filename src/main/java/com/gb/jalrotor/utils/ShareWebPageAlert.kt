package com.gb.jalrotor.utils

import android.content.Context
import android.content.DialogInterface
import kotlin.jvm.internal.Ref.ObjectRef
import org.jetbrains.anko.AlertBuilder
import app.util.DialogPrefsUtil

/**
 * 分享网页 弹窗
 *
 * @param context Context
 * @param linkText 网页链接
 * @param title 标题
 * @param desc 描述
 * @param dialogInterface [ObjectRef]
 */
internal class ShareWebPageAlert(private val context: Context,
                                 private val linkText :String,
                                 private val title: String,
                                 private val desc: String,
                                 private val dialogInterface: ObjectRef<DialogInterface?>) :
    (AlertBuilder<*>) ->Unit {
    /**
     * Supplies the alert's custom view. The same dialogInterface ref is passed down so the option
     * rows can dismiss this dialog once it has been stored there.
     */
    override fun invoke(p1: AlertBuilder<*>) = DialogPrefsUtil.setCustomView(p1,
        ShareWebPageOptionsLayout(context,linkText, title, desc, dialogInterface))
}
