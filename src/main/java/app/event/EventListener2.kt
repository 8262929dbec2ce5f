package app.event

/** A listener of EventBus: the event ids it takes, and the call for each dispatched event. */
interface EventListener2 {
    fun getEventIds(): IntArray

    fun onEventReceived(type: Int, vararg args: Any?)
}
