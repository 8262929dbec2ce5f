/*
 * Click listener that hands an image file path to ShareImageWeChatLayout, along with the shared
 * dialog reference and the clicked view.
 */
package com.gb.jalrotor.utils

import android.content.Context
import android.content.DialogInterface
import android.view.View
import kotlin.jvm.internal.Ref

/**
 * The path goes to the shareImage methods of ShareImageWeChatLayout. action 0 means session and
 * anything else means timeline.
 */
class ShareImagePathClickListener(
    private val context: Context,
    private val imgPath: String,
    private val resultRef: Ref.ObjectRef<DialogInterface?>,
    private val action: Int
) :
    View.OnClickListener {
    /**
     * Unlike the Uri-based listener, no coroutine scope is passed; the callee gets only context,
     * path, dialog reference and view.
     */
    override fun onClick(view: View) {
        // action is fixed at construction, so every click on the same listener goes to the same
        // target; 1 and -1 both mean timeline.
        when (action) {
            0 -> {
                ShareImageWeChatLayout.shareImageToSession(
                    context,
                    imgPath,
                    resultRef,
                    view
                )
            }
            else -> {
                ShareImageWeChatLayout.shareImageToTimeline(
                    context,
                    imgPath,
                    resultRef,
                    view
                )
            }
        }
    }
}
