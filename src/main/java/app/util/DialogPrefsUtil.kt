package app.util

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.gb.jalrotor.MyApplication
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy
import org.jetbrains.anko.a_2
import org.jetbrains.anko.c
import org.jetbrains.anko.e

/**
 * The title is applied only when non-null, but the message is always set, even to null; block runs
 * last, so it can override both.
 */
fun createAlertWithTitle(context: Context, message: CharSequence?, title: CharSequence?, block: (c.() -> Unit)?): c {
    return c(context).apply {
        title?.let { a.setTitle(it) }
        a.setMessage(message)
        block?.invoke(this)
    }
}

fun createDialog(context: Context, block: c.() -> Unit): c {
    return c(context).apply(block)
}

fun createTipAlert(context: Context, message: String): c {
    return createAlertWithTitle(context, message, "提示", null)
}

/**
 * Returns null without creating any proxy when handler is null.
 */
fun  newProxy(type: Class<*>, handler: InvocationHandler?): Any? {
    // the proxy is defined in the class loader of this file's own classes
    return if (handler != null) type.cast(Proxy.newProxyInstance(object {}.javaClass.classLoader, arrayOf(type), handler)) else null
}

fun a_2.setCustomView(block: e.() -> Unit) {
    // The cast throws ClassCastException unless the receiver is a c.
    val dialog = this as c
    val ctx = dialog.b
    val viewManager = e(ctx, ctx).apply(block)
    val view = viewManager.a ?: throw IllegalStateException("View was not set previously")
    dialog.a.setView(view)
}

fun SharedPreferences.getDefaultDuanyuId(): Long {
    // Yields 0 when no default id has been stored.
    return this.getLong("DEFAULT_DUANYU_ID", 0)
}

fun SharedPreferences.getCurrentLpIconPath(): String? {
    // An absent key yields an empty string rather than null.
    return this.getString("TAG_CURRENT_LP_ICON_PATH","")
}

fun SharedPreferences.setCurrentLpIconPath(currentLpIconPath: String?) {
    // edit without commit = true applies the change in memory at once and writes it to disk
    // asynchronously.
    this.edit { putString("TAG_CURRENT_LP_ICON_PATH", currentLpIconPath) }
}


fun SharedPreferences.setJwtToken(jwtToken: String?) {
    this.edit { putString("TAG_JWT_TOKEN", jwtToken) }
}

fun getDataPrefs(): SharedPreferences {
    // ActionRunnable also opens the "DATA" file by name, so the name must match in both places.
    return MyApplication.app.getSharedPreferences("DATA", Context.MODE_PRIVATE)
}



fun SharedPreferences.setActInfoFromPush(stringFromNet: String?) {
    this.edit { putString("TAG_ACT_INFO_FROM_PUSH", stringFromNet) }

}

fun SharedPreferences.resetActInfoFromPushShowTs() {
    this.edit { putLong("TAG_ACT_INFO_FROM_PUSH_SHOW_TS", 0) }

}


fun SharedPreferences.setCurrentLpIcon(value: Int) {
    this.edit { putInt("TAG_CURRENT_LP_ICON", value) }
}


fun SharedPreferences.setUid(value: String?) {
    this.edit { putString("TAG_UID", value) }
}
