package androidx.activity

import app.event.EventListener2
import com.jalrotor.user.LpChooserActivity

/** The app's posted jobs, one class switching on [type] (3: deliver event [what] to a listener; 4: download compass face [what] to path [payload]). */
class AppRunnable(private val what: Int, private val type: Int, private val target: Any?, private val payload: Any?) : Runnable {
    override fun run() {
        when (type) {
            3 -> (target as EventListener2).onEventReceived(what, *(payload as Array<*>))
            4 -> (target as LpChooserActivity).download(what, payload as String)
        }
    }
}
