package com.gb.jalrotor.utils

import android.content.Context
import android.view.View
import kotlin.jvm.internal.Ref

/**
 * The text goes to the shareImage methods of ShareUtilsShare51. action 0 means session and
 * anything else means timeline.
 */
class ShareTextClickListener(
    private val context: Context,
    private val text: String,
    private val resultRef: Ref.ObjectRef<*>,
    private val action: Int
) :
    View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                ShareUtilsShare51.shareImageToSession(
                    context,
                    text,
                    resultRef,
                    view
                )
            }
            else -> {
                ShareUtilsShare51.shareImageToTimeline(
                    context,
                    text,
                    resultRef,
                    view
                )
            }
        }
    }
}
