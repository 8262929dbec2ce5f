/*
 * Click listener for sharing a web page. It passes the link, title, description, the shared dialog
 * reference and the clicked view to ShareWebPageOptionsLayout. Action 0 picks the session method,
 * and every other action picks the timeline method.
 */
package com.gb.jalrotor.utils

import android.content.Context
import android.content.DialogInterface
import android.view.View
import kotlin.jvm.internal.Ref

class ShareClickListener(
    private val context: Context,
    private val title: String,
    private val desc: String,
    private val linkText: String,
    private val resultRef: Ref.ObjectRef<DialogInterface?>,
    private val action: Int
) :
    View.OnClickListener {
    override fun onClick(view: View) {
        // Only 0 is checked, so values such as 1, 2 or -1 all share to timeline.
        when (action) {
            0 -> {
                ShareWebPageOptionsLayout.shareWebPageToSession(
                    context,
                    linkText,
                    title,
                    desc,
                    resultRef,
                    view
                )
            }
            else -> {
                ShareWebPageOptionsLayout.shareWebPageToTimeline(
                    context,
                    linkText,
                    title,
                    desc,
                    resultRef,
                    view
                )
            }
        }
    }
}
