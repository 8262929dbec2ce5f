/*
 * Function object that an AlertBuilder runs to fill a dialog: it passes the builder to
 * DialogPrefsUtil.setCustomView together with a ShareImageScopeLayout carrying the image Uri, the
 * coroutine scope and the shared dialog reference.
 */
package com.gb.jalrotor.utils

import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref.ObjectRef
import org.jetbrains.anko.AlertBuilder
import app.util.DialogPrefsUtil

internal class ShareImageScopeAlert(
    private val context: Context,
    private val imgPath: Uri,
    private val scope: CoroutineScope,
    private val dialogInterface: ObjectRef<DialogInterface?>
) : (AlertBuilder<*>) -> Unit {
    override fun invoke(p1: AlertBuilder<*>) =
        DialogPrefsUtil.setCustomView(p1, ShareImageScopeLayout((context),imgPath, scope, dialogInterface))
}
