package androidx.activity.result

/** Small helpers shared by the app's code. */
object Helpers {
    /** Appends the number and then the text to the builder and returns its string. */
    @JvmStatic
    fun appendNumberAndText(builder: StringBuilder, number: Int, text: String): String = builder.append(number).append(text).toString()
}
