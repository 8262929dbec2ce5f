// Stand-in for the analytics SDK the app reports its events to (the vendor is not named in the code):
// events are written to the log, nothing is sent.
package analytics

import android.util.Log

object Analytics {
    @JvmStatic
    fun onEvent(eventId: String, value: String?) {
        Log.i("Analytics", if (value == null) eventId else "$eventId=$value")
    }
}
