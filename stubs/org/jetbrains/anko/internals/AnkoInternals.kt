// Stand-in for Anko (org.jetbrains.anko.internals): the helpers behind custom views and starting an
// activity with extras.
package org.jetbrains.anko.internals

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import java.io.Serializable
import org.jetbrains.anko.AnkoContextImpl

object AnkoInternals {
    @JvmStatic
    fun addView(manager: ViewManager, view: View) = when (manager) {
        is ViewGroup -> manager.addView(view)
        is AnkoContextImpl<*> -> manager.addView(view, null)
        else -> throw IllegalArgumentException("$manager is not a ViewGroup or AnkoContext")
    }

    @JvmStatic
    fun getContext(manager: ViewManager): Context = when (manager) {
        is ViewGroup -> manager.context
        is AnkoContextImpl<*> -> manager.ctx
        else -> throw IllegalArgumentException("$manager is not a ViewGroup or AnkoContext")
    }

    /** Starts [activity] with each pair put as an extra; outside an Activity it needs a new task. */
    @JvmStatic
    fun internalStartActivity(ctx: Context, activity: Class<out Activity>, params: Array<out Pair<String, Any?>>) {
        val intent = Intent(ctx, activity)
        // Char, Short and array values throw IllegalArgumentException in this stub, unlike Anko,
        // which puts them as extras.
        for ((key, value) in params) {
            when (value) {
                null -> intent.putExtra(key, null as Serializable?)
                is Int -> intent.putExtra(key, value)
                is Long -> intent.putExtra(key, value)
                is Boolean -> intent.putExtra(key, value)
                is Double -> intent.putExtra(key, value)
                is Float -> intent.putExtra(key, value)
                is String -> intent.putExtra(key, value)
                is CharSequence -> intent.putExtra(key, value)
                is Bundle -> intent.putExtra(key, value)
                is Parcelable -> intent.putExtra(key, value)
                is Serializable -> intent.putExtra(key, value)
                else -> throw IllegalArgumentException("Extra $key has an unsupported type ${value.javaClass.name}")
            }
        }
        // This stub adds FLAG_ACTIVITY_NEW_TASK when ctx is not an Activity, unlike Anko, which
        // adds no flag here.
        if (ctx !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        ctx.startActivity(intent)
    }
}
