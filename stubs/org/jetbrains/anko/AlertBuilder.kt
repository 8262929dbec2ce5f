// Stand-in for Anko (org.jetbrains.anko), which no registry serves: the alert-builder interface and
// the button shortcuts the app calls, written from the app's callers.
package org.jetbrains.anko

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.ViewManager

interface AlertBuilder<out D : DialogInterface> {
    val ctx: Context
    var title: CharSequence?
    var message: CharSequence?
    var isCancelable: Boolean
    var customView: View?

    fun positiveButton(buttonText: String, onClicked: (dialog: DialogInterface) -> Unit)
    fun positiveButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit)
    fun negativeButton(buttonText: String, onClicked: (dialog: DialogInterface) -> Unit)
    fun negativeButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit)

    fun show(): D
}

fun AlertBuilder<*>.yesButton(handler: (dialog: DialogInterface) -> Unit) =
    positiveButton(android.R.string.yes, handler)

fun AlertBuilder<*>.cancelButton(handler: (dialog: DialogInterface) -> Unit) =
    negativeButton(android.R.string.cancel, handler)

/** Builds the block's single view in a fresh view manager and makes it the dialog's content. */
fun AlertBuilder<*>.customView(dsl: ViewManager.() -> Unit) {
    customView = AnkoContextImpl(ctx, ctx).apply(dsl).view
}
