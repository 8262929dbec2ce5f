package common

import android.util.Log

object CommonUtils {
    /** Logs [message] followed by the error's message, with its stack trace, under [tag]. */
    @JvmStatic
    fun logError(message: String, e: Throwable, tag: String) {
        Log.e(tag, message + e.message, e)
    }
}
