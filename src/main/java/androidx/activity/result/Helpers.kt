package androidx.activity.result

import android.content.Context
import android.content.SharedPreferences

/** Small helpers shared by the app's code. */
object Helpers {
    /** An editor of the named preferences; the last two arguments are unused labels. */
    @JvmStatic
    fun prefsEditor(context: Context, name: String, mode: Int, what: String, receiver: String): SharedPreferences.Editor =
        context.getSharedPreferences(name, mode).edit()

    /** Appends the number and then the text to the builder and returns its string. */
    @JvmStatic
    fun appendNumberAndText(builder: StringBuilder, number: Int, text: String): String = builder.append(number).append(text).toString()
}
