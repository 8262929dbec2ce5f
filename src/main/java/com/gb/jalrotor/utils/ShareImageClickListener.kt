/*
 * Click listener for sharing an image by Uri. Action 0 calls
 * ShareImageScopeLayout.shareImageToSession, and any other value calls shareImageToTimeline. Each
 * call gets the context, Uri, coroutine scope, dialog reference and clicked view.
 */
package com.gb.jalrotor.utils

import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.view.View
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

class ShareImageClickListener(
    private val context: Context,
    private val imageUri: Uri,
    private val scope: CoroutineScope,
    private val resultRef: Ref.ObjectRef<DialogInterface?>,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                ShareImageScopeLayout.shareImageToSession(context, imageUri, scope, resultRef, view)
            }
            else -> {
                ShareImageScopeLayout.shareImageToTimeline(context, imageUri, scope, resultRef, view)
            }
        }
    }
}
