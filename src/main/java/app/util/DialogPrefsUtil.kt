/*
 * Builds Anko alert dialogs and reads and writes single keys in the "DATA" SharedPreferences. The
 * builders are returned without being shown, so the caller decides when to show them. Each setter
 * writes one key through the androidx edit helper, which applies the change asynchronously by
 * default. The DialogPrefsUtil object passes calls straight to these top-level functions under
 * several names.
 */
package app.util

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.gb.jalrotor.MyApplication
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy
import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.AndroidAlertBuilder
import org.jetbrains.anko.AnkoContextImpl

/**
 * The title is set only when it is non-null, and the message is set even when it is null; block
 * runs last, so it can override both.
 */
fun createAlertWithTitle(context: Context, message: CharSequence?, title: CharSequence?, block: (AndroidAlertBuilder.() -> Unit)?): AndroidAlertBuilder {
    return AndroidAlertBuilder(context).apply {
        title?.let { this.title = it }
        this.message = message
        block?.invoke(this)
    }
}

fun createDialog(context: Context, block: AndroidAlertBuilder.() -> Unit): AndroidAlertBuilder {
    return AndroidAlertBuilder(context).apply(block)
}

fun createTipAlert(context: Context, message: String): AndroidAlertBuilder {
    return createAlertWithTitle(context, message, "提示", null)
}

/**
 * Returns null when no handler is given; otherwise Proxy builds an object implementing only type,
 * and it throws IllegalArgumentException when type is not an interface.
 */
fun  newProxy(type: Class<*>, handler: InvocationHandler?): Any? {
    // the proxy is defined in the class loader of this file's own classes
    return if (handler != null) type.cast(Proxy.newProxyInstance(object {}.javaClass.classLoader, arrayOf(type), handler)) else null
}

fun AlertBuilder<*>.setCustomView(block: AnkoContextImpl<Context>.() -> Unit) {
    // The cast throws ClassCastException unless the receiver is an AndroidAlertBuilder.
    val dialog = this as AndroidAlertBuilder
    val ctx = dialog.ctx
    // block must set a view in the Anko context; otherwise the next line throws
    // IllegalStateException.
    val viewManager = AnkoContextImpl(ctx, ctx).apply(block)
    val view = viewManager.view ?: throw IllegalStateException("View was not set previously")
    dialog.customView = view
}

fun SharedPreferences.getDefaultDuanyuId(): Long {
    // Returns 0 when the key is unset, and ActionRunnable reads the default record through this
    // id.
    return this.getLong("DEFAULT_DUANYU_ID", 0)
}

fun SharedPreferences.getCurrentLpIconPath(): String? {
    // An unset key yields an empty string, not null.
    return this.getString("TAG_CURRENT_LP_ICON_PATH","")
}

fun SharedPreferences.setCurrentLpIconPath(currentLpIconPath: String?) {
    this.edit { putString("TAG_CURRENT_LP_ICON_PATH", currentLpIconPath) }
}


fun SharedPreferences.setJwtToken(jwtToken: String?) {
    this.edit { putString("TAG_JWT_TOKEN", jwtToken) }
}

/**
 * Android returns the same SharedPreferences instance for the same name within a process, so each
 * call sees the same data.
 */
fun getDataPrefs(): SharedPreferences {
    return MyApplication.app.getSharedPreferences("DATA", Context.MODE_PRIVATE)
}



fun SharedPreferences.setActInfoFromPush(stringFromNet: String?) {
    this.edit { putString("TAG_ACT_INFO_FROM_PUSH", stringFromNet) }

}

fun SharedPreferences.resetActInfoFromPushShowTs() {
    // Sets the stored show timestamp back to 0.
    this.edit { putLong("TAG_ACT_INFO_FROM_PUSH_SHOW_TS", 0) }

}


fun SharedPreferences.setCurrentLpIcon(value: Int) {
    this.edit { putInt("TAG_CURRENT_LP_ICON", value) }
}


fun SharedPreferences.setUid(value: String?) {
    this.edit { putString("TAG_UID", value) }
}

/** The object form most callers use; every name for the prefs here means the "DATA" ones. */
object DialogPrefsUtil {
    /**
     * The JVM name dataPrefs keeps this getter from clashing with the getDataPrefs function below,
     * which would otherwise have the same JVM signature.
     */
    @get:JvmName("dataPrefs")
    val dataPrefs: SharedPreferences get() = app.util.getDataPrefs()
    fun getDataPrefs() = app.util.getDataPrefs()
    fun prefs() = app.util.getDataPrefs()
    fun getPreferences() = app.util.getDataPrefs()
    fun defaultPrefs() = app.util.getDataPrefs()
    fun createAlertWithTitle(context: Context, message: CharSequence?, title: CharSequence?, block: (AndroidAlertBuilder.() -> Unit)?) =
        app.util.createAlertWithTitle(context, message, title, block)
    fun createDialog(context: Context, block: AndroidAlertBuilder.() -> Unit) = app.util.createDialog(context, block)
    fun setCustomView(builder: AlertBuilder<*>, block: AnkoContextImpl<Context>.() -> Unit) = builder.setCustomView(block)
    fun getDefaultDuanyuId(prefs: SharedPreferences) = prefs.getDefaultDuanyuId()
    fun setCurrentLpIcon(prefs: SharedPreferences, value: Int) = prefs.setCurrentLpIcon(value)
    fun setCurrentLpIconPath(prefs: SharedPreferences, path: String?) = prefs.setCurrentLpIconPath(path)
    fun setJwtToken(prefs: SharedPreferences, token: String?) = prefs.setJwtToken(token)
    /**
     * saveToken and setJwtToken write the same key, and saveUid and setUid write the same key.
     */
    fun saveToken(prefs: SharedPreferences, token: String?) = prefs.setJwtToken(token)
    fun setUid(prefs: SharedPreferences, uid: String?) = prefs.setUid(uid)
    fun saveUid(prefs: SharedPreferences, uid: String?) = prefs.setUid(uid)
    fun setActInfoFromPush(prefs: SharedPreferences, info: String?) = prefs.setActInfoFromPush(info)
    fun resetActInfoFromPushShowTs(prefs: SharedPreferences) = prefs.resetActInfoFromPushShowTs()
}
