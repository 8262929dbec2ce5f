// Stand-in for Anko (org.jetbrains.anko): the Context shortcuts the app calls (alerts, toasts,
// starting an activity), on the platform AlertDialog, Toast and Intent.
package org.jetbrains.anko

import android.content.Context
import android.content.DialogInterface
import android.widget.Toast
import org.jetbrains.anko.internals.AnkoInternals

fun Context.alert(
    message: CharSequence,
    title: CharSequence? = null,
    init: (AlertBuilder<DialogInterface>.() -> Unit)? = null
): AlertBuilder<DialogInterface> = AndroidAlertBuilder(this).apply {
    if (title != null) this.title = title
    this.message = message
    init?.invoke(this)
}

fun Context.alert(init: AlertBuilder<DialogInterface>.() -> Unit): AlertBuilder<DialogInterface> =
    AndroidAlertBuilder(this).apply(init)

fun Context.toast(message: CharSequence): Toast =
    Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }

fun Context.longToast(message: CharSequence): Toast =
    Toast.makeText(this, message, Toast.LENGTH_LONG).apply { show() }

inline fun <reified T : android.app.Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    AnkoInternals.internalStartActivity(this, T::class.java, params)
