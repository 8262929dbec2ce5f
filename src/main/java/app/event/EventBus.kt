/*
 * Keeps one listener list per integer event id and delivers a dispatched event by posting one
 * runnable per listener onto the main looper. register and unregister read the ids from each
 * listener's getEventIds and add it to or remove it from the matching lists, and dispatch reads
 * the list for one id. All three methods are synchronized on the object, so the shared SparseArray
 * is changed by one thread at a time.
 */
package app.event

import android.os.Handler
import android.os.Looper
import android.util.SparseArray
import androidx.activity.AppRunnable
import java.util.LinkedList

object EventBus {
    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())

    @JvmField
    val listeners = SparseArray<LinkedList<EventListener2>>(16)

    @Synchronized
    fun register(listener: EventListener2?) {
        listener?.getEventIds()?.forEach { what ->
            listeners.get(what)?.also {
                // The contains check keeps each listener at most once per id, so registering twice
                // does not deliver an event twice.
                if (!it.contains(listener)) {
                    it += listener
                }
            } ?: run {
                val value = LinkedList<EventListener2>()
                value += listener
                listeners.put(what, value)
            }
        }
    }

    @Synchronized
    fun unregister(listener: EventListener2?) {
        listener?.getEventIds()?.forEach { what ->
            listeners.get(what)?.removeLastOccurrence(listener)
        }
    }

    @Synchronized
    fun dispatch(what: Int, vararg args: Any?) {
        // each listener is notified on the main thread
        listeners.get(what)?.forEach { mainHandler.post(AppRunnable(what, 3, it, args)) }
    }
}
