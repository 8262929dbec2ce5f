package androidx.activity

import app.event.EventListener2

/** The app's posted jobs, one class switching on [type] (3: deliver event [what] to a listener). */
class f_2(private val what: Int, private val type: Int, private val target: Any?, private val payload: Any?) : Runnable {
    override fun run() {
        when (type) {
            3 -> (target as EventListener2).onEventReceived(what, *(payload as Array<*>))
        }
    }
}
